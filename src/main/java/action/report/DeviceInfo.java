/*
 * Reads device and app details for report bodies. The phone, network and identifier readers get
 * their context from Reporter, so they need Reporter.init to have run. The app readers take a
 * context argument. getImei, getMac and getIp catch every exception and return "", and the package
 * readers fall back to an empty PackageInfo. The other readers let failures reach the caller.
 */
package action.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

class DeviceInfo {
    private static Context context() {
        // Null until Reporter.init succeeds, so the readers that use it throw before init.
        return Reporter.getInstance().getContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    static String getImei() {
        try {
            // Any exception yields "", for instance a SecurityException when phone-state
            // permission is missing.
            return telephony().getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getMac() {
        try {
            // Looks only at the interface named wlan0. A missing interface or hardware address
            // makes a null dereference throw, and the catch turns that into "".
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // A colon is added only once the builder is non-empty, so six bytes become text
                // such as "0a:1b:2c:3d:4e:5f".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static Integer getOperator() {
        // A null manager gives null instead of throwing.
        String operator = telephony() == null ? null : telephony().getSimOperator();
        // The SIM operator's MCC plus MNC digits are parsed as a number, so "01234" becomes 1234.
        // Non-numeric text throws NumberFormatException to the caller.
        return TextUtils.isEmpty(operator) ? null : Integer.valueOf(operator);
    }

    static String getPackageName() {
        return context().getPackageName();
    }

    static String getIp(boolean v4) {
        try {
            // Returns the first non-loopback address of the wanted family in interface enumeration
            // order. When v4 is false, any address that is not IPv4 matches.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == v4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.debug(e.getMessage());
        }
        // No match and any failure both give "".
        return "";
    }

    static long getStartTime(Context context) {
        // 0 until Reporter.startSession has stored a start time.
        return PrefStore.getStartTime(context);
    }

    static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // On failure versionName is null and versionCode is 0 for the two readers below.
            return new PackageInfo();
        }
    }

    static String getAppVersion(Context context) {
        return packageInfo(context).versionName;
    }

    static int getAppVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels from the current display metrics, which follow the current
        // orientation.
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    static int getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // -1 when no network is active; otherwise a ConnectivityManager TYPE_ constant such as
        // TYPE_WIFI.
        return info == null ? -1 : info.getType();
    }
}
