/*
 * Collects device and install details through setters and serializes them with toJson into a JSON
 * string. Callers set the fields they know, then call toJson. Integer fields default to 0 and
 * always appear in the output. String fields left null are dropped, because org.json's put removes
 * a key whose value is null.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * 渠道号
     **/
    private String packageId;

    /**
     * 手机类型
     **/
    private int platform;

    /**
     * 设备mac地址
     **/
    private String mac;

    private String imei;
    private String imsi;
    private String model;

    /**
     * The only getter here; the other fields are read back solely through toJson.
     */
    public int getNetworkType() {
        return networkType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setDeviceName(String deviceName) {

    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * networkType is a plain int code; this class assigns no meaning to its values.
     */
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }


    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * osVersion is an int, so any textual version must be converted before this call.
     */
    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPhonebrands(String phonebrands) {
        this.phonebrands = phonebrands;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    private String phonebrands;
    /**
     * 手机操作版本号
     **/
    private int osVersion;

    /**
     * 网络类型
     */
    private int networkType;

    /**
     * 手机屏幕宽度
     **/
    private int screenWidth;

    /**
     * 手机屏幕高度
     **/
    private int screenHeight;

    private String oaid;

    public String toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is caught and ignored, so toJson never throws it and returns whatever
        // keys were put before the failure.
        try {
            json.put("packageId", packageId);
            json.put("platform", platform);
            json.put("mac", mac);
            json.put("imei", imei);
            json.put("imsi", imsi);
            json.put("model", model);
            json.put("phonebrands", phonebrands);
            json.put("osVersion", osVersion);
            json.put("networkType", networkType);
            json.put("screenWidth", screenWidth);
            json.put("screenHeight", screenHeight);
            // ver is a fixed literal rather than a field, so every payload carries the same value
            // whatever the setters did.
            json.put("ver", "4.0.1");
            json.put("oaid", oaid);
        } catch (JSONException e) {
        }

        return json.toString();
    }
}
