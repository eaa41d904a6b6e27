/*
 * A TimerTask that calls dismiss() on the dialog it was given, run from that dialog's Timer.
 */
package com.lanvorio.sdk.channel;

import java.util.TimerTask;

/**
 * Dialog自动超时消失Task
 **/
final class DismissTask extends TimerTask {
    final AutoDismissDialog dialog;

    DismissTask(AutoDismissDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
