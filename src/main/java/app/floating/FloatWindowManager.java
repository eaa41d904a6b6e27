/*
 * Manages a floating button added directly to the window manager over the host activity, and the
 * popup menu opened from it. showFloatButton adds the button once. A throttled tap builds a full
 * overlay view plus a PopupWindow on the side read from stored preferences. Tapping the overlay
 * closes the menu, tapping the menu closes everything and starts the login activity through the
 * account controller, and hideFloatButton removes it all. Every field but the listener is static,
 * so all instances share one button, overlay and popup, and each constructor call replaces the
 * shared activity, preferences, window manager and intent.
 */
package app.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.config.AccountController;
import app.login.BaseLoginFragment;
import zty.sdk.activity.LoginActivity;
import app.sdk.utils.ResUtils;

public class FloatWindowManager extends BaseLoginFragment {

    private static WindowManager windowManager;
    /**
     * The button and the overlay both receive this same params object and are added with it, so a
     * change made through one reference is seen by the other.
     */
    private static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private static Intent loginIntent;
    private static AccountController router;
    private static Activity hostActivity;
    private static FloatButton floatButton = null;
    private static FloatingView popup;
    /**
     * Set when the button is attached and cleared when it is removed, which makes repeated
     * showFloatButton or hideFloatButton calls return at once.
     */
    private static boolean added = false;
    private static FloatingPrefs prefs;
    private static boolean onRight;
    private static boolean expanded;
    private static View popupView;
    private static PopupWindow popupWindow;
    private static int showDelay = 20;

    /**
     * Runs on each accepted button tap; the actual view work is posted to the main handler after
     * showDelay milliseconds.
     */
    private ClickThrottleListener clickListener = new ClickThrottleListener() {

        @Override
        public void onThrottledClick(View view) {
            expanded = floatButton.isExpanded();
            onRight = FloatWindowManager.prefs.isRight();
            // A button reporting itself expanded delays the popup by 100 ms instead of 20.
            FloatWindowManager.showDelay = expanded ? 100 :20;
            expanded = false;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {


                        // A new overlay is created on every accepted tap and added with the shared
                        // params before the popup is shown over it.
                        popup = new FloatingView(hostActivity, layoutParams, windowManager);
                        popup.setOnClickListener(
                                new ClickThrottleListener() {
                                    @Override
                                    public void onThrottledClick(View v) {

                                        dismissPopup();
                                        // Restoring the button and removing the overlay wait 200
                                        // ms after the popup closes. The null check is needed
                                        // because hidePopup or hideFloatButton may clear the
                                        // overlay during that wait.
                                        mainHandler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        floatButton.restoreState();
                                                        if (popup != null) {
                                                            windowManager.removeView(popup);
                                                        }

                                                        popup = null;
                                                    }
                                                }, 200);
                                    }
                                });
                        windowManager.addView(popup, layoutParams);
                        // The layout is opposite to the side: a button on the right gets the left
                        // layout, and one on the left gets the right layout.
                        popupView =
                                View.inflate(
                                        hostActivity,
                                        ResUtils.getLayoutId(
                                                hostActivity,
                                                onRight
                                                        ? "float_popup_window_left"
                                                        : "float_popup_window_right"
                                        ),
                                        null
                                );
                        popupView.setOnClickListener(new ClickThrottleListener() {
                            @Override
                            public void onThrottledClick(View v) {
                                dismissAndLaunchLogin();
                            }
                        });

                        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setTouchable(true);

                        // showAtLocation uses the button only for its window. Placement comes from
                        // the gravity with zero offsets: top-left for a right-side button,
                        // top-right otherwise.
                        if (onRight) {
                            popupWindow.setAnimationStyle(ResUtils.getStyleId(hostActivity, "popupWindowRightAnimation"));
                            popupWindow.showAtLocation(floatButton, Gravity.TOP | Gravity.LEFT, 0, 0);
                        } else {
                            popupWindow.setAnimationStyle(ResUtils.getStyleId(hostActivity, "popupWindowAnimation"));
                            popupWindow.showAtLocation(floatButton, Gravity.TOP | Gravity.RIGHT, 0, 0);
                        }




                }
            }, showDelay);


        }
    };

    /**
     * Must run before showFloatButton, which reads the activity and window manager stored here.
     */
    public FloatWindowManager(Activity activity) {
        hostActivity = activity;
        prefs = new FloatingPrefs(activity);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        loginIntent = new Intent(hostActivity, LoginActivity.class);
        router = AccountController.getInstance();
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private static void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * Removes only the overlay; the PopupWindow and the button stay.
     */
    public static void hidePopup(boolean isLogout, Context context) {

            if (popup != null) {
                windowManager.removeView(popup);
            }
            popup = null;


    }

    /**
     * Handles a tap on the menu content. It closes the popup and overlay and restores the button
     * before passing the prepared login intent to the account controller.
     */
    private void dismissAndLaunchLogin() {
        dismissPopup();
        floatButton.restoreState();
        if (popup != null) {
            windowManager.removeView(popup);
        }
        popup = null;
        router.startActivity(hostActivity, loginIntent);
    }

    public void showFloatButton() {

        if (added) {
            return;
        }

        floatButton = new FloatButton(hostActivity, layoutParams, windowManager);
        floatButton.setNoDuplicateClickListener(clickListener);
        windowManager.addView(floatButton, layoutParams);
        added = true;
    }

    /**
     * Teardown order: release the button, close the popup, remove any overlay, then detach the
     * button and clear the flag so it can be shown again.
     */
    public void hideFloatButton() {

        if (!added) {
            return;
        }
        floatButton.release();
        dismissPopup();
        if (popup != null) {
            windowManager.removeView(popup);
            popup = null;
        }
        windowManager.removeView(floatButton);
        added = false;
    }



    /**
     * Bound to the main looper, so the delayed runnables posted by the listeners run on the UI
     * thread, where views are added and removed.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {


            }
            super.handleMessage(msg);
        }
    };


}
