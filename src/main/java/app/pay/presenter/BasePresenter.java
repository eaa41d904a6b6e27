/*
 * Ties the merchant's ResultCallback to a WxPayModel for one payment.
 */
package app.pay.presenter;

import app.pay.model.WxPayModel;
import app.pay.result.PayResponse;
import com.bramelio.plugin.presenter.callback.ResultCallback;

/**
 * 一次支付的 presenter: 持有商户的结果回调和取数据的 model。
 */
public abstract class BasePresenter {
    protected ResultCallback callback;
    /**
     * public and final, so PayManager, PayRequestTask and WxPayActivity can all reach the same
     * model through the presenter.
     */
    public final WxPayModel model;

    public BasePresenter(ResultCallback callback, WxPayModel model) {
        this.callback = callback;
        this.model = model;
    }

    /** 把支付结果交给商户 */
    public abstract void notifyResult(PayResponse response);
}
