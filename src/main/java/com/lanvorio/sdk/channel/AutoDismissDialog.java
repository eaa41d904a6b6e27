/*
 * A dialog with no title bar that neither the back key nor an outside touch can close, and that
 * closes itself ten seconds after each show. show() schedules a DismissTask on the dialog's Timer;
 * dismiss() cancels that Timer, dropping any pending task, and clears the field.
 */
package com.lanvorio.sdk.channel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import com.lanvorio.sdk.log.LogUtil;

/**
 * 自动消失对话框，在10秒后自动消失
 */
public class AutoDismissDialog extends Dialog {
    private Timer dismissTimer;

    static {
        LogUtil.getLogger(AutoDismissDialog.class.getSimpleName());
    }

    // 供同包内创建实例使用
    AutoDismissDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFeatureDrawable(Window.FEATURE_NO_TITLE, new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        dismissTimer = new Timer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // A cancelled Timer rejects new tasks, so showing again after a dismiss needs a fresh one.
        if (dismissTimer == null) {
            dismissTimer = new Timer();
        }
        // 10秒后关闭自身
        TimerTask dismissTask = new DismissTask(this);
        dismissTimer.schedule(dismissTask, 10000);
    }
}
