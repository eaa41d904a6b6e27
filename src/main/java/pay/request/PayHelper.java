/*
 * pay initializes AppContext from the request's context, stores the request in PayConfig and then
 * starts PayController, in that order. The amount and release calls go to
 * PayController.getInstance().
 */
package pay.request;

import pay.context.AppContext;
import pay.core.PayConfig;
import pay.core.PayController;

public class PayHelper {
    //统一支付接口
    public static void pay(PayRequest payRequest) {
        AppContext.init(payRequest.context);
        PayConfig.setRequest(payRequest);
        PayController.start();
    }

    public static void setAmount(double amount) {
        PayController.getInstance().setAmount(amount);
    }

    public static void release() {
        PayController.getInstance().release();
    }
}
