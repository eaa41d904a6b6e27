/*
 * Snapshots model, brand, OS release, SDK level and screen pixel size into an immutable object
 * held in one static slot. refresh() replaces the slot, current() returns null until refresh() has
 * run once, and toJson flattens the snapshot for ApiClient.submit.
 */
package paycore.base.common;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单时带上的设备信息: refresh() 重新读取, current() 取最近一次读到的。
 */
public final class ClientInfo {

    private static ClientInfo current;

    private final String model = Build.MODEL;
    private final String brand = Build.BRAND;
    private final String osVersion = Build.VERSION.RELEASE;
    private final int sdk = Build.VERSION.SDK_INT;
    private final int screenWidth;
    private final int screenHeight;

    private ClientInfo() {
        // Resources.getSystem() gives whole-screen metrics rather than a window's, read at the
        // moment refresh() runs.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static void refresh() {
        current = new ClientInfo();
    }

    public static ClientInfo current() {
        return current;
    }

    String toJson() throws JSONException {
        return new JSONObject().put("model", model).put("brand", brand).put("osVersion", osVersion)
                .put("sdk", sdk).put("screenWidth", screenWidth).put("screenHeight", screenHeight).toString();
    }
}
