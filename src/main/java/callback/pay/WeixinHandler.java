/*
 * Forwards each message's obj text to onResult under one fixed channel label, whatever the message
 * code.
 */
package callback.pay;

import android.os.Handler;
import android.os.Message;

public abstract class WeixinHandler extends Handler {

    protected abstract void onResult(String result, String field);

    @Override
    public void handleMessage(Message msg) {
        String result = msg.obj.toString();
        onResult(result, "weixin");
    }

}
