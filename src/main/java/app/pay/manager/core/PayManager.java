/*
 * Runs one payment at a time in a lazily created singleton. pay builds a WxPayPresenter over a
 * WxPayModel that shares this manager's PayClient, and publishes it in presenter for PayUiManager
 * and WxPayActivity. It then runs ORDER_INIT on a new thread and hands the answer to OrderHandler
 * on the host's UI thread. init has to come before pay, because both the dialog and the UI
 * callback use the stored activity.
 */
package app.pay.manager.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;
import app.pay.constant.status.PayErrorCode;
import app.pay.manager.ui.PayUiManager;
import app.pay.model.WxPayModel;
import app.pay.presenter.BasePresenter;
import app.pay.response.ResponseHandler;
import app.pay.result.PayResponse;
import app.pay.wx.presenter.WxPayPresenter;
import app.pay.wx.ui.WxPayActivity;
import com.bramelio.plugin.presenter.callback.ResultCallback;

/**
 * 支付插件的入口: init(商户的 Activity), setCustomLoading, setResultListener, 然后 pay(预签名订单串)。
 * 向插件服务器下单, 成功后打开微信支付页; 支付结果经 PayUiManager 交给商户的 ResultCallback。
 * 一次支付结束时 release。
 */
public final class PayManager {
    private static PayManager instance;

    private final PayClient client = new PayClient();
    private Activity activity;
    private Dialog loading;
    private ResultCallback listener;
    /** 本次支付的 presenter, pay 时建立 */
    public BasePresenter presenter;

    /**
     * The method is synchronized, so two threads calling it at once cannot create two instances.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * The setters return this, so the whole setup can be chained.
     */
    public PayManager init(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** 下单时显示的对话框, null 时用插件自己的 */
    public PayManager setCustomLoading(Dialog loading) {
        this.loading = loading;
        return this;
    }

    public PayManager setResultListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    public void pay(final String orderInfo) {
        // Each call replaces any earlier presenter, so the field always refers to the latest pay.
        final BasePresenter payPresenter = new WxPayPresenter(listener, new WxPayModel(client));
        presenter = payPresenter;
        // The default dialog is saved into loading, so later pays reuse it until release clears
        // the field.
        if (loading == null) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("正在下单...");
            // Not cancelable, so the user cannot dismiss it while the order request is still
            // running.
            dialog.setCancelable(false);
            loading = dialog;
        }
        loading.show();
        // Captured in a local, so a release that nulls activity during the request does not affect
        // the UI callback.
        final Activity host = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the background thread because Android does not allow network I/O on
                // the main thread.
                final PayResponse response = payPresenter.model.request(FunctionCode.ORDER_INIT, orderInfo);
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new OrderHandler(host).onResponse(response);
                    }
                });
            }
        }).start();
    }

    /** 一次支付结束: 放开商户的 Activity、对话框和回调 */
    public void release() {
        activity = null;
        loading = null;
        listener = null;
        presenter = null;
    }

    /** 下单的应答: 成功时打开微信支付页, 否则结束本次支付 */
    private final class OrderHandler extends ResponseHandler {
        private final Activity host;

        OrderHandler(Activity host) {
            this.host = host;
        }

        @Override
        public void beforeHandle(PayResponse response) {
            loading.dismiss();
        }

        @Override
        public void onSuccess(PayResponse response) {
            // Nothing is released on success, because WxPayActivity reads presenter from this
            // manager and still needs it.
            host.startActivity(new Intent(host, WxPayActivity.class)
                    .putExtra(WxPayActivity.TRADE_NO, (String) response.data.get("tradeNo")));
        }

        @Override
        public void onError(PayResponse response) {
            // The error is reported before release, because PayUiManager reaches the merchant
            // through presenter, which release sets to null.
            PayUiManager.getInstance().onPayError(response.errorCode, response.errorMessage);
            release();
        }

        @Override
        public void onTimeout(PayResponse response) {
            // A timeout answer has no error code of its own, so PE002 is supplied here.
            PayUiManager.getInstance().onPayError(PayErrorCode.PE002.name(), PayErrorCode.PE002.getErrorMsg());
            release();
        }
    }
}
