/*
 * Turns messages on AlipayManager's handler into PayCallback calls: what=11 carries the result map
 * and what=1 carries a failure code string.
 */
package com.lanvorio.sdk.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

final class PayResultHandler extends Handler 
{
	final AlipayManager manager;

	PayResultHandler(AlipayManager manager) 
    {
        this.manager = manager;
    }

	@Override
	public final void handleMessage(Message msg) 
    {
        switch (msg.what) 
        {
            case 11:
                // Status "9000" is reported as success and "6001" as code 1022. Anything else,
                // including a null status, becomes 1023.
                ResultParser parser = new ResultParser((Map) msg.obj);
                String resultState = parser.getResultStatus();
                if (TextUtils.equals(resultState, "9000")) 
                {
                    manager.callback.onSuccess();
                    return;
                } 
                else if (TextUtils.equals(resultState, "6001"))
                {
                    // Unlike 1023, this goes through postFailure, which posts a what=1 message
                    // back to this handler, so onFailure("1022") runs on a later loop pass.
                    manager.postFailure("1022");                    
                    return;
                } 
                else 
                {
                    manager.callback.onFailure("1023");                    
                    return;
                }
            case 1:
            	String resultCode = (String) msg.obj;
            	manager.callback.onFailure(resultCode);
            	break;
            // Other message types are ignored.
            default:
                return;
        }
    }

}
