/*
 * Turns a tap on a payment row into a message on PaymentOptions.handler based on its tag: "wx"
 * sends 2, "alipay" 3, "payeco" 4; any other tag sends nothing.
 */
package com.lanvorio.sdk.channel;

import android.view.View;

/**
 * 处理支付按钮的点击事件
 **/
final class PayOptionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals("wx")) {
            PaymentOptions.handler.sendEmptyMessage(2);
        } else if (tag.equals("alipay")) {
            PaymentOptions.handler.sendEmptyMessage(3);
        } else if (tag.equals("payeco")) {
            PaymentOptions.handler.sendEmptyMessage(4);
        }
    }
}
