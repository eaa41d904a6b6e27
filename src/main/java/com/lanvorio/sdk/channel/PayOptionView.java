/*
 * A horizontal, centred row used as one tappable payment option: an icon and a text label over a
 * background that switches to a pressed nine-patch while touched. The constructor only prepares
 * the two children and their params; setIcon and setContent attach them, so the order of those
 * calls sets their order in the row. Each may be called once per view, since adding a child that
 * already has a parent throws IllegalStateException.
 */
package com.lanvorio.sdk.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorio.sdk.device.DisplayUtils;
import com.lanvorio.sdk.device.NinePatchUtils;

public class PayOptionView extends LinearLayout {
    private Context context;
    private ImageView iconView;
    private TextView contentView;
    private LinearLayout.LayoutParams iconParams;
    private LinearLayout.LayoutParams contentParams;
    protected Drawable normalDrawable;
    protected Drawable pressedDrawable;

    public PayOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 创建按下态和非按下态背景绘图.
        normalDrawable = NinePatchUtils.loadNinePatchDrawable(context, "zpay/list_selector_background_default.9.png");
        pressedDrawable = NinePatchUtils.loadNinePatchDrawable(this.context, "zpay/list_selector_background_pressed.9.png");

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, DisplayUtils.dpToPx(this.context, 5), 0, DisplayUtils.dpToPx(this.context, 5));
        // The state drawable gives the press feedback; 5dp padding sits above and below the row.
        setBackgroundDrawable(createStateDrawable(normalDrawable, pressedDrawable));

        iconView = new ImageView(this.context);
        contentView = new TextView(this.context);
        contentView.setTextSize(18.0f);
        contentView.setTextColor(Color.BLACK);

        // 配置显示参数
        iconParams = new LayoutParams(DisplayUtils.dpToPx(getContext(), 50), DisplayUtils.dpToPx(getContext(), 50));
        iconParams.setMargins(DisplayUtils.dpToPx(getContext(), 10), DisplayUtils.dpToPx(getContext(), 5),
                DisplayUtils.dpToPx(getContext(), 10), DisplayUtils.dpToPx(getContext(), 5));
        // The label is laid out at full width with the same margins as the icon.
        contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(DisplayUtils.dpToPx(getContext(), 10), DisplayUtils.dpToPx(getContext(), 5),
                DisplayUtils.dpToPx(getContext(), 10), DisplayUtils.dpToPx(getContext(), 5));
    }

    /**
     * 创建按下不同的背景对应的状态持有对象
     */
    public StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
        // StateListDrawable uses the first state set that matches, so pressed is added before
        // enabled, and the empty set, which matches any state, comes last as the fallback.
        StateListDrawable stateDrawable = new StateListDrawable();
        int[] state_pressed = {android.R.attr.state_pressed};
        int[] state_enabled = {android.R.attr.state_enabled};
        int[] state_normal = {};
        stateDrawable.addState(state_pressed, pressed);
        stateDrawable.addState(state_enabled, normal);
        stateDrawable.addState(state_normal, normal);
        return stateDrawable;
    }

    /**
     * 设置内容信息
     */
    public void setContent(String text) {
        if (contentView != null) {
            contentView.setText(text);
            addView(contentView, contentParams);
        } else {
            throw new RuntimeException("请先初始化");
        }
    }

    /**
     * 设置Icon
     */
    public void setIcon(Drawable icon) {
        if (iconView != null) {
            iconView.setImageDrawable(icon);
            addView(iconView, iconParams);
        } else {
            throw new RuntimeException("请先初始化");
        }
    }
}
