package action.report;

public class SdkVersion {
    //版本名称
    public static String getVersion() {
        return "1.0.3";
    }
    //版本号码
    public static int getVersionCode() {
        // Evaluates to 4, which is sent as "sdkvc" in the device info.
        return 2 + 2;
    }
}
