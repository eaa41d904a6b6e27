package action.report;

public class SdkVersion {
    //版本名称
    public static String getVersion() {
        return "1.0.3";
    }
    //版本号码
    public static int getVersionCode() {
        // Sent as "sdkvc" in the device info.
        return 4;
    }
}
