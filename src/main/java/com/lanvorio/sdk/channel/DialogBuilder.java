/*
 * Assembles a ready CashierDialog for one payment. buildDialog publishes the listener to
 * CashierDialog and PaymentOptions, creates the dialog (which rebuilds the static views), inserts
 * the caller's options view, formats the amount, stacks the rows into rootLayout and sizes the
 * window. It must run before the user can tap anything, since the click listeners read the stored
 * listener.
 */
package com.lanvorio.sdk.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanvorio.sdk.device.DisplayUtils;
import com.lanvorio.sdk.payment.state.PayStateListener;

/**
 * Dialog实例建造类
 */
public class DialogBuilder {
    private Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * 根据发起的支付情况初始化一个Dialog对象
     */
    public CashierDialog buildDialog(View options, String amount, PayStateListener stateListener) {
        // 内部保存stateListener的引用，用于支付控制
        CashierDialog.stateListener = stateListener;
        // PaymentOptions keeps its own reference to the same listener for the option rows.
        PaymentOptions.setStateListener(stateListener);

        // 创建Dialog实例
        CashierDialog dialog = new CashierDialog(context);

        // 添加选项列表到底部容器
        CashierDialog.bottomRow.addView(options, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        dialog.addContentView(CashierDialog.rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams priceBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The price bar is inset 20dp on each side and 10dp above and below.
        priceBarParams.leftMargin = DisplayUtils.dpToPx(context, 20);
        priceBarParams.topMargin = DisplayUtils.dpToPx(context, 10);
        priceBarParams.rightMargin = DisplayUtils.dpToPx(context, 20);
        priceBarParams.bottomMargin = DisplayUtils.dpToPx(context, 10);

        // 设置显示价格
        float price = Integer.parseInt(amount) / 100.0f;
        // amount is an integer count of hundredths: "1990" gives 19.9 and shows as "19.9 元", "100"
        // shows as "1.0 元"; a non-numeric string throws NumberFormatException.
        CashierDialog.priceText.setText(price + " 元");
        // The order of these addView calls is the on-screen order: title, divider, price, divider,
        // options, phone; each divider is a new 1dp View.
        CashierDialog.rootLayout.addView(CashierDialog.titleBar, CashierDialog.titleParams);
        CashierDialog.rootLayout.addView(DividerFactory.createDivider(context, Color.GRAY),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(context, 1)));
        CashierDialog.rootLayout.addView(CashierDialog.priceBar, priceBarParams);
        CashierDialog.rootLayout.addView(DividerFactory.createDivider(context, Color.GRAY),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(context, 1)));
        CashierDialog.rootLayout.addView(CashierDialog.bottomRow, CashierDialog.bottomParams);
        CashierDialog.rootLayout.addView(CashierDialog.phoneRow, CashierDialog.phoneParams);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The width is 80% of the screen, truncated: a 1080px screen gives 864px.
        windowParams.width = (int) (DisplayUtils.getScreenWidth(context) * 0.8);
        // The edited attributes are written back so the window applies the new width.
        window.setAttributes(windowParams);

        // 设置显示视图
        dialog.setContentView(CashierDialog.rootLayout);
        return dialog;
    }
}
