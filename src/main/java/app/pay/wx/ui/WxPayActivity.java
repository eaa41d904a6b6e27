/*
 * Drives one WeChat payment screen on the UI thread, with helper classes in the same package
 * reading its package-private fields. onCreate builds a layout in code, takes presenter from
 * PayManager and tradeNo from the Intent, and then either reports missing WeChat or starts
 * WechatParamsLoader. openWechat hands the parameters to WeChat through a weixin URI, and
 * onRestart queries the trade once on return. destroyed and the one-shot flags stop late callbacks
 * from acting after the page ends or acting twice.
 */
package app.pay.wx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.pay.constant.service.FunctionCode;
import app.pay.manager.core.PayManager;
import app.pay.presenter.BasePresenter;
import app.pay.result.PayResponse;
import app.pay.wx.presenter.WxPayPresenter;
import com.bramelio.plugin.utils.AppUtils;

import java.util.HashMap;
import java.util.Timer;

/**
 * 微信支付页: 未装微信时为 PE007; 否则取本交易的微信支付参数 (WechatParamsLoader), 微信就绪后带参数打开微信,
 * 从微信回来时查询交易结果 (WxPayResponseHandler)。结局经 PayUiManager 交给商户, 然后放开资源、关闭本页。
 */
public class WxPayActivity extends Activity {
    /** Intent 参数: 插件服务器的交易号 */
    public static final String TRADE_NO = "tradeNo";
    /** 取支付参数到打开微信的时限 (毫秒), 过时为 PE002 */
    public static long progressTimeout = 30000;
    /**
     * Used both for the install check and to restrict the payment Intent to that package.
     */
    static final String WECHAT = "com.tencent.mm";

    volatile boolean wechatReady;
    /**
     * Set by releaseResources. Once it is true, openWechat, onRestart and PayRequestTask's UI step
     * do nothing.
     */
    volatile boolean destroyed;
    Handler uiHandler;
    ProgressBar progressBar;
    Timer progressTimer;
    BasePresenter presenter;
    String tradeNo;
    HashMap wechatParams;
    /**
     * One-shot flags: WeChat is opened at most once, and the trade is queried at most once after
     * returning.
     */
    private boolean wechatOpened;
    private boolean queried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        root.setBackgroundColor(0xCC000000);
        TextView title = new TextView(this);
        title.setText("微信支付");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        root.addView(title);
        // Horizontal style with max 100, so progress reads as a percentage, and 100 is what
        // openWechat sets.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        uiHandler = new WxUiHandler(this);
        // Only valid after PayManager.pay, which publishes the presenter before it starts this
        // activity.
        presenter = PayManager.getInstance().presenter;
        tradeNo = getIntent().getStringExtra(TRADE_NO);
        if (!AppUtils.isAppInstalled(this, WECHAT)) {
            // The cleanup below is posted to the same handler after message 1, so message 1 is
            // handled first, while PayManager still holds the presenter.
            uiHandler.sendEmptyMessage(1);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                    PayManager.getInstance().release();
                    finish();
                }
            });
            // Returning here means no timer or request is started, so progressTimer stays null.
            return;
        }
        new WechatParamsLoader(this).start();
    }

    /** 微信就绪: 带支付参数打开微信 */
    void openWechat() {
        if (destroyed || wechatOpened) {
            return;
        }
        wechatOpened = true;
        // Cancelling the timer here keeps ProgressTask from reporting a timeout after WeChat has
        // already opened.
        progressTimer.cancel();
        progressTimer.purge();
        progressBar.setProgress(100);
        // wxAppId goes into the path, and buildQueryString turns all the parameters into the query
        // part of the weixin URI.
        Intent wechat = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://app/" + wechatParams.get("wxAppId")
                + "/pay/?" + WxPayPresenter.buildQueryString(wechatParams)));
        wechat.setPackage(WECHAT);
        startActivity(wechat);
    }

    @Override
    protected void onRestart() {
        // onRestart follows a stop, so it fires when the user comes back from WeChat.
        super.onRestart();
        // 从微信回来: 查询交易结果
        if (wechatOpened && !queried && !destroyed) {
            queried = true;
            progressBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The query runs on its own thread because it blocks on the network. The
                    // answer then moves to the UI thread for WxPayResponseHandler.
                    final PayResponse response = presenter.model.request(FunctionCode.QUERY_TRADE_RESULT, tradeNo);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new WxPayResponseHandler(WxPayActivity.this).onResponse(response);
                        }
                    });
                }
            }).start();
        }
    }

    void dismissProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /** 停止计时和对微信的检查 */
    void releaseResources() {
        destroyed = true;
        // progressTimer is null when WeChat is missing, because no loader ever started.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }
}
