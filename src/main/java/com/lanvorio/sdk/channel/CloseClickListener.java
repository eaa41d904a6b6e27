/*
 * Closes the payment flow through CashierDialog.stateListener when the clicked view carries the
 * tag "close"; other tags are ignored.
 */
package com.lanvorio.sdk.channel;

import android.view.View;

/**
 * 关闭按钮的事件处理
 **/
final class CloseClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (v.getTag().equals("close"))
            CashierDialog.stateListener.close();
    }
}
