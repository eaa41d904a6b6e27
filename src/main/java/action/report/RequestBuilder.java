/*
 * Builds the pieces of a report request: the per-event JSON from an ActionRecord, the device
 * description, the encrypted payload and a request signature. Device identifiers are read and
 * hashed only when the stored collect level is 1; otherwise they are sent as empty strings.
 * Encryption and signing both read the random key from the Reporter singleton, so the reporter
 * must hold that key before either is called.
 */
package action.report;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import action.cuid.CuidProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    /**
     * 对数据信息进行加密
     *
     * @param requestJson 数据
     * @return 经过加密后的字符串
     */
    public static String encrypt(JSONObject requestJson) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // The JSON text is encoded with DataCodec first and the resulting bytes are then
            // encrypted with the reporter's random key.
            byte[] enc = DataCodec.encode(
                    requestJson.toString().getBytes()
            );
            return CryptoUtil.encrypt(Reporter.getInstance().getRandomKey(), enc);
    }

    /**
     * Returns null for a null record, so callers must handle a missing action object.
     */
    public static JSONObject buildActionJson(ActionRecord record) throws JSONException {
        if (record == null) {
            return null;
        }


        JSONObject action = new JSONObject();
        action.putOpt("action_time", record.getTime());
        action.putOpt("action_type", record.getActionType());

        JSONObject params = record.getParams();

        // outer_action_id is moved from params to the top level. It is removed from a copy, so the
        // caller's params (and a record built again) keep it.
        if (params != null && params.has("outer_action_id")) {
            action.putOpt("outer_action_id", params.optString("outer_action_id"));
            params = new JSONObject(params.toString());
            params.remove("outer_action_id");
        }


        // putOpt skips null values, so an event without params has no action_param key at all.
        action.putOpt("action_param", params);
        return action;
    }

    /**
     * Reads the context from the Reporter singleton, so it must run after the reporter has one.
     */
    public static JSONObject buildDeviceInfo(String hashOaid) throws JSONException {
        Context context = Reporter.getInstance().getContext();

        //oaid 哈希之后
        if (!StringUtil.isEmptyValue(hashOaid)) {
            // The OAID is hashed only when it holds a real value; otherwise nullToEmpty below
            // sends it as an empty string.
            hashOaid = CryptoUtil.hash(hashOaid);
        }

        // These defaults stay empty unless the collect level is exactly 1, so any other level
        // sends blank identifiers.
        String zidValue = "";
        String imeiValue = "";
        String androidIdValue = "";
        String macValue = "";
        String cuidValue = "";
        // 如果不允许上报设备号，则不进行采集
        if (PrefStore.getCollectLevel(context) == 1) {

            zidValue = com.baidu.sofire.c.c_2.a(Reporter.getInstance().getContext(), null, 0, null);
            LogUtil.warn("zid: " + nullToEmpty(zidValue));

            //imei有值且不是“空值”
            imeiValue = DeviceInfo.getImei();
            if (!StringUtil.isEmptyValue(imeiValue)) {
                // Hashed identifiers are lowercased with Locale.US so the casing of hex digits
                // does not depend on the device locale.
                imeiValue = CryptoUtil.hash(imeiValue).toLowerCase(Locale.US);
            }

            //androidid有值且不是“空值”
            androidIdValue = DeviceInfo.getAndroidId();
            if (!StringUtil.isEmptyValue(androidIdValue)) {
                androidIdValue = CryptoUtil.hash(androidIdValue).toLowerCase(Locale.US);
            }

            // Unlike the IMEI and Android ID, the MAC value is sent as returned, without hashing.
            macValue = DeviceInfo.getMac();

            cuidValue =  CuidProvider.getCuid(context);
        }


        String tp = Build.MODEL;
        String lg = Locale.getDefault().getLanguage();
        String os = "ANDROID";
        String osv = Build.VERSION.RELEASE;
        Integer op = DeviceInfo.getOperator();
        int bdr = Build.VERSION.SDK_INT;
        String pk = DeviceInfo.getPackageName();
        String ip = DeviceInfo.getIp(true);
        String ipv6 = DeviceInfo.getIp(false);
        long start_time = DeviceInfo.getStartTime(context);
        // Converts the stored duration to whole days, truncating: 129600000 ms (one and a half
        // days) becomes 1.
        int activateInterval = (int)(PrefStore.getActivateDuration(context) / (1000L * 60 * 60 * 24));

        String app_name = DeviceInfo.getAppName(context);
        String app_version = DeviceInfo.getAppVersion(context);
        int app_version_code = DeviceInfo.getAppVersionCode(context);
        String sdkv = SdkVersion.getVersion();
        int sdkvc = SdkVersion.getVersionCode();
        Pair<Integer, Integer> screenInfo = DeviceInfo.getScreenSize(context);
        int net = DeviceInfo.getNetworkType();

        JSONObject deviceInfo = new JSONObject();
        deviceInfo.putOpt("hash_oaid", nullToEmpty(hashOaid));
        deviceInfo.putOpt("hash_zid", nullToEmpty(zidValue));
        deviceInfo.putOpt("hash_imei", nullToEmpty(imeiValue));
        deviceInfo.putOpt("hash_android_id", nullToEmpty(androidIdValue));
        deviceInfo.putOpt("mac", nullToEmpty(macValue));
        deviceInfo.putOpt("cuid", nullToEmpty(cuidValue));
        deviceInfo.putOpt("ip", nullToEmpty(ip));
        deviceInfo.putOpt("ipv6", nullToEmpty(ipv6));
        deviceInfo.putOpt("tp", tp);
        deviceInfo.putOpt("lg", lg);
        deviceInfo.putOpt("os", os);
        deviceInfo.putOpt("osv", osv);
        deviceInfo.putOpt("op", op);
        deviceInfo.putOpt("bdr", bdr);
        deviceInfo.putOpt("pk", pk);
        deviceInfo.putOpt("app_name", app_name);
        deviceInfo.putOpt("app_version", app_version);
        // The app version code is sent as a string, while sdkvc is sent as a number.
        deviceInfo.putOpt("app_version_code", String.valueOf(app_version_code));
        deviceInfo.putOpt("sdkv", sdkv);
        deviceInfo.putOpt("sdkvc", sdkvc);
        deviceInfo.putOpt("net", net);
        deviceInfo.putOpt("w", screenInfo.first);
        deviceInfo.putOpt("h", screenInfo.second);
        deviceInfo.putOpt("start_time", start_time);
        deviceInfo.putOpt("activate_interval", activateInterval);
        return deviceInfo;
    }

    /**
     * Maps anything StringUtil treats as an empty value, not just null, to "", so each identifier
     * field is always present.
     */
    private static String nullToEmpty(String str) {
        return StringUtil.isEmptyValue(str) ? "" : str;
    }

    // 签名：将tokenId的哈希、随机密钥和校验哈希拼接后再计算摘要
    public static String sign(String tokenId) {
        Reporter reporter = Reporter.getInstance();
        String tokenIdHashed = CryptoUtil.hash(tokenId);
        long curTs = reporter.getTimestamp();
        String tokenKey = reporter.getTokenKey();
        // The random key bytes are encoded to text so they can be joined into the signed string.
        String randomKey = StringUtil.encode(reporter.getRandomKey().getEncoded());

        // The inner hash ties the token hash to the current timestamp, the token key and the
        // random key; the outer string joins the token hash, the random key and that inner hash
        // with commas before the digest.
        return CryptoUtil.digest(tokenIdHashed + "," + randomKey + "," +
                CryptoUtil.hash(tokenIdHashed + curTs + tokenKey + randomKey));
    }
}
