/*
 * Runs a web payment flow in a WebView and, once the server confirms the order, sends purchase
 * events to each reporting integration whose switch is "1". handleMessage first sets payWay from
 * the message code. onActivityCreated then binds the WebView and calls loadPayPage, which builds a
 * signed order JSON, Base64-encodes it onto the endpoint for that payWay and loads it. A
 * WebViewClient watches loaded resources for a result URL that carries pay_no and then calls
 * queryOrderAndReport. onPause runs the same query again. The shared paid flag stops a confirmed
 * order from being reported a second time through the query path.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AccountController;
import app.config.SdkConfig;
import app.callback2.ResultCallback;
import app.model.AuthToken;
import app.sdk.codec.Base64Encoder;
import app.sdk.utils.DebugLog;
import app.sdk.utils.Md5;
import app.sdk.utils.ResUtils;
import app.sdk.utils.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebPayFragment extends BaseLoginFragment {

    private WebView webView;
    /**
     * Set only by handleMessage. loadPayPage calls equals on it, so a message must arrive before
     * onActivityCreated.
     */
    private String payWay;
    /**
     * Taken from the result URL. onPause queries only when this is non-null and non-empty.
     */
    private String payNo;
    /**
     * Once true, queryOrderAndReport returns at once, so later page loads or pauses do not report
     * again.
     */
    private Boolean paid = false;


    /**
     * Must run before loadPayPage, which uses webView without a null check.
     */
    private void initWebView(){
        webView = (WebView) findViewOrNull(ResUtils.getIdId(activity, "webwxpay"));
    }

    /**
     * 判断微信是否安装
     * */
    public static boolean isWeixinInstalled(Context context) {

        // Scans every installed package for the exact name com.tencent.mm. A null list and a list
        // with no match both give false.
        List<PackageInfo>packages = context.getPackageManager().getInstalledPackages(0);
        if(packages != null){
            for(int i=0; i<packages.size(); i++){
                String packageName = packages.get(i).packageName;
                if(packageName.equals("com.tencent.mm")){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }

    }

    /**
     * Returns at once once paid is set. Otherwise it asks the controller for the status of payNo.
     * The token "true" marks the order paid and fires every enabled reporter, and "false" clears
     * the flag. A null or any other token changes nothing, and errors go to controller.showError.
     */
    private void queryOrderAndReport(){
        if(paid){
            return;
        }
        controller.queryPayStatus(payNo, new ResultCallback() {
            @Override
            public void onResult(AuthToken authToken) {
                if(authToken.getToken() != null) {
                    if (authToken.getToken().equals("true")) {
                        // The flag is set before any reporting, so any query that starts after
                        // this point returns without a second report.
                        paid = true;
                        DebugLog.printString("查询订单状态:true");
                        if (AccountController.getInstance().toutiaoSwitch.equals("1")) {
                            DebugLog.printString("今日头条上报数据-支付");
                            DebugLog.printString("支付coinName：" + AccountController.getInstance().coinName + "  requestAmount：" + AccountController.getInstance().totalFee);
                            report.toutiao.ToutiaoReporter.reportPurchase("游戏支付", AccountController.getInstance().coinName, AccountController.getInstance().coinName,
                                    AccountController.getInstance().totalFee, "官方-微信", "RMB", true, AccountController.getInstance().totalFee);
                        }
                        if (AccountController.getInstance().gdtSwitch.equals("1")) {
                            JSONObject extInfo;
                            try {
                                extInfo = new JSONObject();
                                // The fee is sent multiplied by 100: a totalFee of 6 is reported
                                // as 600.
                                extInfo.put("value", controller.totalFee * 100);
                                extInfo.put("name", controller.coinName);
                                extInfo.put("payType", "官方-微信");
                                report.gdt.GdtReporter.logAction("PURCHASE", extInfo);
                                DebugLog.printString("广点通上报数据-支付");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (AccountController.getInstance().huichuanSwitch.equals("1")) {
                            report.huichuan.HuichuanReporter.reportPurchase(c.g.b.b_2.b()
                                    .e(true)
                                    .g(controller.totalFee)
                                    .d(controller.coinName)
                                    .h("官方-微信")
                                    .f("RMB")
                                    .c());
                            DebugLog.printString("阿里汇川上报数据-支付");
                        }
                        if (AccountController.getInstance().kuaishouSwitch.equals("1")) {
                            // The amount is handed over first, and then the payment is recorded
                            // through AccountController.recordPayment.
                            pay.request.PayHelper.setAmount(AccountController.getInstance().totalFee);
                            DebugLog.printString("快手上报数据-支付");
                            AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
                        }
                        if (AccountController.getInstance().baiduSwitch.equals("1")) {
                            final JSONObject extInfo = new JSONObject();
                            try {
                                // Unlike the value field above, purchase_money carries totalFee
                                // unscaled.
                                extInfo.put("purchase_money", controller.totalFee);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            action.report.ActionReporter.dispatchEvent("PURCHASE", extInfo);
                            DebugLog.printString("百度上报数据-支付");
                            AccountController.recordPayment(activity, controller.totalFee);
                        }
                    }else if(authToken.getToken().equals("false")){
                        // A "false" status keeps the order unpaid, so a later onPause with the
                        // same payNo queries again.
                        paid = false;
                        DebugLog.printString("查询订单状态:false");
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                controller.showError(message);
            }
        });
    }

    /**
     * Builds one of two order shapes depending on controller.mzCharge. The mz shape signs the mz
     * amount and uses keys such as amount, chargeWay and gameId. The other signs totalFee and uses
     * keys such as total_fee, payway and game_id.
     */
    private void loadPayPage(){
        JSONObject order = new JSONObject();
        try {
            order.put("level", controller.level);
            order.put("game_server_id", controller.gameServerId);
            order.put("tradeID", "");
            order.put("ver", "4.0.1");
            if (controller.mzCharge) {
                // The signature is an MD5, computed with UTF-8, over gameId, packetId, username,
                // amount and a fixed suffix joined in that order. Changing the order or any part
                // changes the sign.
                String sign = Md5.md5WithCharset(String.valueOf(controller.gameId) + controller.packetId
                        + controller.currentUser.getUsername() + controller.mzAmount + "BBNPAY_SIGN_KEY_PLACEHOLDER", "UTF-8");
                System.out.println("sign=" + sign);
                order.put("sign", sign);
                order.put("ratio", controller.ratio);
                order.put("amount", controller.mzAmount);
                order.put("username", controller.currentUser.getUsername());
                // The coin name is URL-encoded before it goes into the JSON, so it stays
                // percent-encoded inside the Base64 payload.
                order.put("coin_name", URLEncoder.encode("平台币", "UTF-8"));
                order.put("thirPayId", "");
                order.put("chargeWay", payWay);
                order.put("cp_verify_host", controller.cpVerifyHost);
                order.put("gameId", controller.gameId);
                order.put("deviceId", controller.deviceId);
                order.put("packetId", controller.packetId);
                order.put("role_id", controller.roleId);
            } else {
                String sign = Md5.md5WithCharset(String.valueOf(controller.gameId) + controller.packetId
                        + controller.currentUser.getUsername() + controller.totalFee + "NOWPAY_SIGN_KEY_PLACEHOLDER", "UTF-8");
                System.out.println("sign=" + sign);
                order.put("sign", sign);
                order.put("total_fee", controller.totalFee);
                order.put("ratio", controller.ratio);
                // Here the coin name comes from the controller, where the branch above uses a
                // fixed label.
                order.put("coin_name", URLEncoder.encode(controller.coinName, "UTF-8"));
                order.put("cp_order_id", controller.cpOrderId);
                order.put("user_id", controller.currentUser.getUsername());
                order.put("payway", payWay);
                order.put("cp_verify_host", controller.cpVerifyHost);
                order.put("game_id", controller.gameId);
                order.put("device_id", controller.deviceId);
                order.put("packet_id", controller.packetId);
                order.put("role_id", controller.roleId);
            }
        } catch (Exception e) {
            // the page is still loaded with whatever was filled in
        }

        // These settings are applied before loadUrl, so the pay page runs with JavaScript on from
        // its first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        String payUrl = null;

        // Each of the three pay ways maps to its own endpoint, and isMzCharge is 1 or 0 to mirror
        // controller.mzCharge. The encoded order is appended directly after payorderjson=.
        if(payWay.equals("bbnwxpay")) {
            if (controller.mzCharge) {
                payUrl = SdkConfig.primaryUrl + "/param/ThirdPay/CreateOrder.jsp?isMzCharge=1&payorderjson=";
            } else {
                payUrl = SdkConfig.primaryUrl + "/param/ThirdPay/CreateOrder.jsp?isMzCharge=0&payorderjson=";
            }
        } else if (payWay.equals("nowwxpay")){
            if (controller.mzCharge) {
                payUrl = SdkConfig.primaryUrl + "/nowpay/wxorder.do?isMzCharge=1&payorderjson=";
            } else {
                payUrl = SdkConfig.primaryUrl + "/nowpay/wxorder.do?isMzCharge=0&payorderjson=";
            }
        } else if(payWay.equals("wxofficialpay")) {
            if (controller.mzCharge) {
                payUrl = SdkConfig.primaryUrl + "/wxofficial/order.do?isMzCharge=1&payorderjson=";
            } else {
                payUrl = SdkConfig.primaryUrl + "/wxofficial/order.do?isMzCharge=0&payorderjson=";
            }
        }

        // getBytes uses the platform default charset. The Base64 text is appended as it is, with
        // no further URL encoding.
        webView.loadUrl(payUrl + Base64Encoder.encode(order.toString().getBytes()));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){

            // Every resource the page loads passes through here, so both substring checks can fire
            // more than once for the same page.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // A result URL yields pay_no through StringUtils.getCookieValue, which is stored
                // before the status query so onPause can retry with it.
                if(url.contains("result.do?pay_no")){
                    payNo = StringUtils.getCookieValue("pay_no",url);
                    queryOrderAndReport();
                }

                // The return_url_sdk2 page reports straight away, without a status query and
                // without setting paid. Here every enabled switch also calls recordPayment, while
                // the query path does so only for the last two.
                if(url.contains("alipay/return_url_sdk2")){
                    if (AccountController.getInstance().toutiaoSwitch.equals("1")) {
                        DebugLog.printString("今日头条上报数据-支付");
                        DebugLog.printString("支付coinName：" + AccountController.getInstance().coinName + "  requestAmount：" + AccountController.getInstance().totalFee);
                        report.toutiao.ToutiaoReporter.reportPurchase("游戏支付", AccountController.getInstance().coinName, AccountController.getInstance().coinName,
                                AccountController.getInstance().totalFee, "支付宝", "RMB", true, AccountController.getInstance().totalFee);
                        AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
                    }
                    if (AccountController.getInstance().gdtSwitch.equals("1")) {
                        JSONObject extInfo;
                        try {
                            extInfo = new JSONObject();
                            extInfo.put("value", controller.totalFee * 100);
                            extInfo.put("name", controller.coinName);
                            extInfo.put("payType", "官方-支付宝");
                            report.gdt.GdtReporter.logAction("PURCHASE", extInfo);
                            DebugLog.printString("广点通上报数据-支付");
                            AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (AccountController.getInstance().huichuanSwitch.equals("1")) {
                        report.huichuan.HuichuanReporter.reportPurchase(c.g.b.b_2.b()
                                .e(true)
                                .g(controller.totalFee)
                                .d(controller.coinName)
                                .h("官方-支付宝")
                                .f("RMB")
                                .c());
                        DebugLog.printString("阿里汇川上报数据-支付");
                        AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
                    }
                    if (AccountController.getInstance().kuaishouSwitch.equals("1")) {
                        pay.request.PayHelper.setAmount(AccountController.getInstance().totalFee);
                        DebugLog.printString("快手上报数据-支付");
                        AccountController.recordPayment(activity, AccountController.getInstance().totalFee);
                    }
                    if (AccountController.getInstance().baiduSwitch.equals("1")) {
                        final JSONObject extInfo = new JSONObject();
                        try {
                            extInfo.put("purchase_money", controller.totalFee);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        action.report.ActionReporter.dispatchEvent("PURCHASE", extInfo);
                        DebugLog.printString("百度上报数据-支付");
                        AccountController.recordPayment(activity, controller.totalFee);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("weixin://wap/pay?")) {
                    System.out.println(url);
                    boolean weixinInstalled = isWeixinInstalled(activity);

                    if(weixinInstalled) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }else{
                        controller.showError("当前手机没有安装微信，请安装微信后重试!");
                        activity.finish();
                    }
                } else if (url.contains("hm://close")) {
                    System.out.println("--------------" + url);
                    activity.finish();
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the WebView inside it is looked up later, in initWebView.
        View view = inflater.inflate(ResUtils.getLayoutId(activity, "webwx_pay"), container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // After a result URL has supplied payNo, leaving this screen without a confirmed payment
        // checks the status again and reports if it is now paid.
        if(!paid && payNo !=null  && !payNo.equals("")) {
            //paid!=true 且pay_no不为空和空字符串时执行查询交易状态上报的操作
            DebugLog.printString("执行onPause查询订单并上报");
            queryOrderAndReport();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Codes 6, 2 and 3 select the three pay ways. Any other code leaves payWay unchanged, and
        // every message is still passed to super.
        if(msg.what <100){
            if(msg.what == 6){
                payWay = "bbnwxpay";
            }else if(msg.what == 2){
                payWay = "nowwxpay";
            }else if(msg.what == 3){
                payWay = "wxofficialpay";
            }
        }

        return super.handleMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super first, then initWebView, then loadPayPage, which needs both webView and a payWay
        // already set.
        super.onActivityCreated(savedInstanceState);
        initWebView();
        loadPayPage();
    }
}
