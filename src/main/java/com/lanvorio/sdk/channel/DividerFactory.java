/*
 * Returns a new plain View filled with the given colour; callers size it, for example 1dp tall, to
 * draw a divider line.
 */
package com.lanvorio.sdk.channel;

import android.content.Context;
import android.view.View;

/**
 * 分割线创建工厂类
 */
public class DividerFactory {
    private static View divider;

    /**
     * 创建一条指定颜色的分割线
     */
    public static View createDivider(Context context, int color) {
        divider = new View(context);
        divider.setBackgroundColor(color);
        return divider;
    }
}
