/*
 * Builds the vertical list of payment rows for the cashier and holds the static handler and click
 * listener they share. Each row is a PayOptionView with an icon, a label and a tag; a tap goes
 * through PayOptionClickListener, which posts a message to handler based on that tag.
 * buildOptionsView adds the rows tagged "wx" and "alipay", each followed by a 1dp gray divider.
 */
package com.lanvorio.sdk.channel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvorio.sdk.device.DisplayUtils;
import com.lanvorio.sdk.device.NinePatchUtils;
import com.lanvorio.sdk.log.LogUtil;
import com.lanvorio.sdk.payment.state.PayStateListener;

/**
 * Builds the payment option rows and routes their clicks through handler to the state listener.
 */
public class PaymentOptions {
    /**
     * Set by DialogBuilder through setStateListener when a cashier dialog is built.
     */
    static PayStateListener stateListener;
    static Handler handler;
    private static View.OnClickListener clickListener;

    static {
        LogUtil.getLogger(PaymentOptions.class.getSimpleName());
        handler = new PayOptionHandler();
        // One listener shared by every row; it tells rows apart by tag.
        clickListener = new PayOptionClickListener();
    }

    /**
     * 创建支付方式列表
     */
    public static View buildOptionsView(Context context) {
        LinearLayout options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        options.setGravity(Gravity.CENTER);

        // No XML attributes are passed, since the row is built in code.
        PayOptionView wxPayView = new PayOptionView(context, null);
        // Calling setIcon before setContent places the icon to the left of the label.
        wxPayView.setIcon(NinePatchUtils.loadNinePatchDrawable(context, "zpay/zpay_wx.png"));
        wxPayView.setContent("微信支付");
        // The tag must match a string PayOptionClickListener checks, or the tap sends no message.
        wxPayView.setTag("wx");
        wxPayView.setOnClickListener(clickListener);
        options.addView(wxPayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // A divider follows every row, the last one included.
        options.addView(DividerFactory.createDivider(context, Color.GRAY), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
        PayOptionView alipayView = new PayOptionView(context, null);
        alipayView.setIcon(NinePatchUtils.loadNinePatchDrawable(context, "zpay/zpay_alipay.png"));
        alipayView.setContent("支付宝支付");
        alipayView.setTag("alipay");
        alipayView.setOnClickListener(clickListener);
        options.addView(alipayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        options.addView(DividerFactory.createDivider(context, Color.GRAY), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
        return options;
    }

    /**
     * Must be set before any option is tapped, because PayOptionHandler dereferences stateListener.
     */
    public static void setStateListener(PayStateListener stateListener) {
        PaymentOptions.stateListener = stateListener;
    }
}
