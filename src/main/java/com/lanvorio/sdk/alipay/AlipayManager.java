/*
 * Singleton that starts an Alipay payment: pay stores the PayInfo and PayCallback in shared
 * fields, then starts PayUrlTask to fetch order data. Results reach the caller through handler,
 * either as a what=11 result map from AlipayRunnable or as a what=1 failure code from postFailure.
 */
package com.lanvorio.sdk.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvorio.sdk.PayCallback;
import com.lanvorio.sdk.payment.PayInfo;

public class AlipayManager
{
    private static AlipayManager instance;

    PayInfo config;
    
    PayCallback callback;

    /**
     * Server response, written by OrderCallback and read back by PayUrlTask; it is null after an
     * HTTP error.
     */
    String result;
    
    Handler handler = new PayResultHandler(this);
        
    private AlipayManager() 
    {
    }

    /**
     * Sends the code as what=1, so PayResultHandler passes it to callback.onFailure on the
     * handler's thread.
     */
    final void postFailure(String code)
    {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = code;
        handler.sendMessage(msg);
    }


    public static AlipayManager getInstance() 
    {  	
        synchronized (AlipayManager.class) 
        {
            if (instance == null) 
            {
                instance = new AlipayManager();
            }			
        } 
        
        return instance;
    }

    public void pay(Context context, PayInfo config, PayCallback callback)
    {
        this.config = config;
        this.callback = callback;
        new PayUrlTask(this, context).execute(new Void[0]);
    }

}
