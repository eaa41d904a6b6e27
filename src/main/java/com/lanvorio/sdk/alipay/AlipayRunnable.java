/*
 * Runs the blocking pay call off the main thread and hands its result map to AlipayManager's
 * handler as a what=11 message, which PayResultHandler decodes.
 */
package com.lanvorio.sdk.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import java.util.Map;

import com.alipay.sdk.app.c_2;

final class AlipayRunnable implements Runnable 
{
	final AlipayManager manager;
    private final Context context;
    private final String orderParam;

    AlipayRunnable(AlipayManager manager, Context context, String orderParam)
    {
        this.manager = manager;
        this.context = context;
        this.orderParam = orderParam;
    }

    public final void run() 
    {
        // context must be an Activity, or this cast throws ClassCastException.
        c_2 aliPay = new c_2((Activity) context);       
        Map<String, String> result  = aliPay.g(orderParam, true);
        
        Message msg = new Message();
        msg.what = 11;
        msg.obj = result;
        // Posting through the handler moves result handling to the thread whose Looper the handler
        // bound to when AlipayManager was built.
        manager.handler.sendMessage(msg);
    }

}
