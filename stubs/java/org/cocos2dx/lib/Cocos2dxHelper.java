/*
 * Stand-in, not the real thing: the game engine's bridge (cocos2d-x Cocos2dxHelper). It keeps what the
 * game hands it (the user id, the events, the restarts) where a run can read them, runs what it is
 * asked to run on the main thread (there is no GL thread), and reads the app's signing certificate.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxHelper {

    public static String userId;
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static int restarts;

    /** SHA-1 fingerprint of the signing certificate, "AB:CD:..". */
    public static String sHA1(Context context) {
        return fingerprint(context, "SHA-1");
    }

    /** SHA-256 fingerprint of the signing certificate. */
    public static String sHA(Context context) {
        return fingerprint(context, "SHA-256");
    }

    public static void sdkSetUserId(String id) {
        userId = id;
    }

    public static void sdkEventCallBack(String event) {
        events.add(event);
    }

    public static void sdkRestartGame() {
        restarts++;
    }

    public static void runOnGLThread(Runnable runnable) {
        // cocos2d-x queues the runnable on the engine's GL render thread, not on the main thread
        // as here.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String fingerprint(Context context, String algorithm) {
        StringBuilder hex = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                for (byte b : MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray())) {
                    hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return hex.toString();
    }
}
