/*
 * Turns Handler messages into onResult calls: what 0 and 1 each tag the message text with their
 * own fixed channel label, and a null obj or any other code is dropped with no callback.
 */
package callback.pay;

import android.os.Handler;
import android.os.Message;

public abstract class AlipayBaiduHandler extends Handler {

    /**
     * Called on this Handler's Looper thread with msg.obj's toString and the chosen label.
     */
    protected abstract void onResult(String result, String field);
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String field="";
        String result = "";
        switch (msg.what) {
            case 0:
                if (msg.obj == null) {
                    return;
                }
                result = msg.obj.toString();
                field = "alipay";
                break;
            case 1:
                if (msg.obj == null) {
                    return;
                }
                field = "baidu";
                result = msg.obj.toString();
                break;
            default:
                return;
        }
        onResult(result, field);
    }

}
