/*
 * Shows a spinning loading image in a dialog that closes itself ten seconds after it is shown. The
 * constructor builds one container and spinner per instance; each createDialog call wraps that
 * same container in a new AutoDismissDialog, so only one dialog built by an instance can hold the
 * views at a time.
 */
package com.lanvorio.sdk.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvorio.sdk.device.DisplayUtils;
import com.lanvorio.sdk.device.NinePatchUtils;

/**
 * 控制支付过程中显示Loading动画
 */
public class LoadingDialog {
    private Context context;
    private LinearLayout container;
    private LinearLayout.LayoutParams spinnerParams;
    private ImageView spinner;

    // 根据Context初始化各组成部分
    public LoadingDialog(Context context) {
        this.context = context;
        container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundDrawable(NinePatchUtils.loadNinePatchDrawable(this.context, "zpay/zpay_bg.9.png"));
        container.setGravity(Gravity.CENTER);
        Drawable drawable = NinePatchUtils.loadNinePatchDrawable(this.context, "zpay/zpay_loading.png");
        // A full turn around the image's centre every 500 ms, repeated without end.
        RotateAnimation mAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(500);
        mAnimation.setRepeatCount(Animation.INFINITE);
        spinner = new ImageView(this.context);
        spinner.setBackgroundDrawable(drawable);
        spinner.startAnimation(mAnimation);

        spinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10dp margin on every side of the spinner.
        spinnerParams.setMargins(DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10),
                DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10));
    }

    /**
     * 创建一个新的Dialog对象
     */
    public AutoDismissDialog createDialog() {
        // 再次创建时先把视图从上一个Dialog中取下
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // The spinner is removed first and re-added after the container is attached, so it is a
        // child exactly once; removeView does nothing when it is not a child.
        container.removeView(spinner);
        // The ten-second dismissal starts when show() is called on this dialog, not when it is
        // created.
        AutoDismissDialog dialog = new AutoDismissDialog(context);
        dialog.addContentView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(spinner, spinnerParams);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Centres the dialog window over a transparent background, so only the nine-patch
        // container is seen.
        window.setGravity(Gravity.CENTER);
        window.setAttributes(windowParams);
        dialog.setContentView(container);
        return dialog;
    }
}
