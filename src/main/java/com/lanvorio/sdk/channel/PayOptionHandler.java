/*
 * Forwards messages whose what is 2, 3 or 4 to PaymentOptions.stateListener as the new state, and
 * ignores every other code. The listener must be set before such a message arrives.
 */
package com.lanvorio.sdk.channel;

import android.os.Handler;
import android.os.Message;

/**
 * 把点选的支付方式交给状态监听
 **/
final class PayOptionHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
            case 3:
                PaymentOptions.stateListener.onStateChanged(msg.what);
                break;
            case 4:
                PaymentOptions.stateListener.onStateChanged(msg.what);
                break;
            default:
                break;
        }

    }
}
