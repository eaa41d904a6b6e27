/*
 * Creates the parts of the cashier dialog's view tree and parks them in static fields: a vertical
 * root with a nine-patch background, a title bar with a centred title and a top-right close
 * button, a price bar, an empty bottom row and a customer-phone row. Nothing is attached to
 * rootLayout here; DialogBuilder fills bottomRow and priceText and stacks the parts in order.
 * Because the fields are static, each new CashierDialog replaces the views of the previous one.
 */
package com.lanvorio.sdk.channel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorio.sdk.device.DisplayUtils;
import com.lanvorio.sdk.device.NinePatchUtils;
import com.lanvorio.sdk.log.LogUtil;
import com.lanvorio.sdk.payment.state.PayStateListener;

/**
 * 收银台，根据需要显示各种支付方式对应的按钮
 */
public class CashierDialog extends Dialog {
    /**
     * Read by CloseClickListener, which calls close() on it, so it must be set before the close
     * button is tapped; DialogBuilder assigns it.
     */
    static PayStateListener stateListener;
    static LinearLayout rootLayout;
    static RelativeLayout titleBar;
    static RelativeLayout priceBar;
    static LinearLayout bottomRow;
    static TextView priceText;
    static LinearLayout phoneRow;
    /**
     * Params used by DialogBuilder when it adds the title, bottom and phone rows to rootLayout.
     */
    static LinearLayout.LayoutParams titleParams;
    static LinearLayout.LayoutParams bottomParams;
    static LinearLayout.LayoutParams phoneParams;
    private static ImageView closeButton;
    /**
     * Built once in the static block and attached to every dialog's close button.
     */
    private static View.OnClickListener closeListener;

    static {
        LogUtil.getLogger(CashierDialog.class.getSimpleName());
        closeListener = new CloseClickListener();
    }

    /**
     * 构造方法
     */
    public CashierDialog(Context context) {
        super(context);
        // requestWindowFeature only works before any content is added, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // With both off, the dialog closes only through code, such as the close button's path
        // through stateListener.
        setCancelable(false);

        rootLayout =new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundDrawable(NinePatchUtils.loadNinePatchDrawable(context, "zpay/zpay_bg.9.png"));
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        phoneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Phone row margins: 5dp left and right, 10dp above and below.
        phoneParams.leftMargin = DisplayUtils.dpToPx(context, 5);
        phoneParams.topMargin = DisplayUtils.dpToPx(context, 10);
        phoneParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        phoneParams.bottomMargin = DisplayUtils.dpToPx(context, 10);

        bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the phone text within its horizontal row.
        textParams.gravity = Gravity.CENTER;

        titleBar = new RelativeLayout(getContext());
        TextView titleText = new TextView(getContext());
        titleText.setPadding(DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 10),
                DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 10));
        titleText.setTextColor(Color.BLACK);
        titleText.setText("示例收银台");
        titleText.setTextSize(20.0f);

        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title text sits in the middle of the bar while the close button is pinned to its
        // top-right corner.
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, titleTextParams);

        closeButton = new ImageView(getContext());
        // The tag "close" is what CloseClickListener checks before acting.
        closeButton.setTag("close");
        closeButton.setPadding(0, DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 2),
                DisplayUtils.dpToPx(context, 2));

        // A 30dp minimum size keeps a usable tap area even if the image is small.
        closeButton.setMinimumWidth(DisplayUtils.dpToPx(context, 30));
        closeButton.setMinimumHeight(DisplayUtils.dpToPx(context, 30));
        closeButton.setImageDrawable(NinePatchUtils.loadNinePatchDrawable(context, "zpay/zpay_close.png"));
        closeButton.setOnClickListener(closeListener);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar.addView(closeButton, closeParams);

        priceBar = new RelativeLayout(getContext());
        // 价格栏内容垂直居中
        priceBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView amountHintText = new TextView(getContext());
        amountHintText.setTextColor(Color.BLACK);
        amountHintText.setText("商品金额");
        amountHintText.setTextSize(18.0f);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The hint label gets no alignment rules, so it sits at the bar's left edge.
        priceBar.addView(amountHintText, hintParams);

        // Left empty here; DialogBuilder writes the formatted amount.
        priceText = new TextView(getContext());
        priceText.setTextColor(Color.RED);
        priceText.setTextSize(20.0f);
        priceText.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceParams.rightMargin = DisplayUtils.dpToPx(context, 10);
        // Pinned to the right edge with a 10dp gap, opposite the hint label.
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        priceBar.addView(priceText, priceParams);

        // Stays empty until DialogBuilder adds the payment options view.
        bottomRow = new LinearLayout(getContext());
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER);

        phoneRow = new LinearLayout(getContext());
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneRow.setGravity(Gravity.CENTER);
        TextView phoneText = new TextView(getContext());
        phoneText.setTextColor(Color.BLACK);
        phoneText.setText("客服电话:000-00000000");
        phoneText.setTextSize(18.0f);
        phoneRow.addView(phoneText, textParams);
    }

}
