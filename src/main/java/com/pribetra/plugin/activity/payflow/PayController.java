/*
 * Activity that runs four task objects in turn, each on its own new thread, and turns the messages
 * they send to handler into UI actions and a final result. next advances step after each task and
 * posts back to the main thread. handle stores the first error code in failCode, which stops next,
 * and starts a log upload; the message that ends the upload finishes the activity. Intent extras
 * are read once in onCreate into fields.
 */
package com.pribetra.plugin.activity.payflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import paycore.base.common.ApiClient;
import paycore.base.common.ApiResponse;

/**
 * 支付流程的宿主。调用方以 startActivityForResult 打开它, Intent 带订单: orderId、payType、channel、
 * extra (字符串) 和 silent (静默: 不打开支付页, 不提示支付状态)。
 * 各任务依次在后台线程执行: 版本信息 → 提交 → 验证 → 查询状态。一个任务结束后才执行下一个,
 * 它发的消息先到, 所以出错后不再继续。
 * 全部通过: 交回 RESULT_OK; 出错: 提示文字, 提交日志, 然后交回 RESULT_CANCELED 带 code (消息号)
 * 和 message (文字)。两者都带 orderId, 随即关闭。
 */
public class PayController extends Activity {

    ApiClient api = new ApiClient();
    /**
     * Created in onCreate before the first next call, so it exists before any task runs.
     */
    Handler handler;
    String orderId;
    String payType;
    String channel;
    String extra;
    boolean silent;

    private WebView webView;
    private Runnable[] steps;
    /**
     * Index of the next task to run; it advances before that task's thread starts.
     */
    private int step;
    /**
     * 0 means no error so far. The first failing message code is stored here and blocks any
     * further steps.
     */
    private int failCode;
    private String failText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        payType = intent.getStringExtra("payType");
        channel = intent.getStringExtra("channel");
        extra = intent.getStringExtra("extra");
        silent = intent.getBooleanExtra("silent", false);
        webView = new WebView(this);
        webView.setWebChromeClient(new QuietWebChromeClient(this));
        setContentView(webView);
        // Messages from worker threads are handled on the UI thread through this handler.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg);
            }
        };
        steps = new Runnable[] {new VersionInfoTask(this), new SubmitTask(this), new VerifyTask(this),
                new StatusQueryTask(this)};
        next();
    }

    /**
     * 后台执行下一步; 出错后不再继续, 全部通过则交回成功
     */
    private void next() {
        if (failCode != 0) {
            return;
        }
        // Once the last task has run, step equals 4 and the activity returns RESULT_OK.
        if (step == steps.length) {
            setResult(RESULT_OK, new Intent().putExtra("orderId", orderId));
            finish();
            return;
        }
        // For example, with step at 1 this runs SubmitTask and leaves step at 2.
        final Runnable task = steps[step++];
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
                // next goes through the same handler queue, so any message the task has already
                // queued is handled first and can set failCode before the check.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                });
            }
        }).start();
    }

    private void handle(Message msg) {
        switch (msg.what) {
            case 4097: // 版本可用
            case 4115: // 验证通过
                break; // 接着下一步
            case 4101: // 提交成功: 打开支付页
                // obj must be an ApiResponse whose data is the URL of the page to load.
                webView.loadUrl(((ApiResponse) msg.obj).getData());
                break;
            case 4103: // 支付状态
                show((String) msg.obj);
                break;
            case 4113: // 日志提交失败
            case 4114: // 日志已提交
                // The result carries the stored failure code and text whether or not the log
                // upload succeeded.
                setResult(RESULT_CANCELED, new Intent().putExtra("orderId", orderId).putExtra("code", failCode)
                        .putExtra("message", failText));
                finish();
                break;
            default: // 4098 4099 4102 4104 4116 4117 4118 4120: 出错, 流程到此为止
                // Any code not listed above counts as a failure, including codes that are not
                // listed anywhere.
                failCode = msg.what;
                failText = text(msg);
                show(failText);
                // The log text joins order id, code and message with spaces, for example "A1 4098
                // timeout", and is sent from a new thread.
                new Thread(new LogSubmitTask(this, orderId + " " + failCode + " " + failText, Log.ERROR)).start();
        }
    }

    private static String text(Message msg) {
        if (msg.obj instanceof ApiResponse) {
            return ((ApiResponse) msg.obj).getMessage();
        }
        // Objects that are not responses use toString; a null obj falls back to the "message"
        // string in the data bundle.
        return msg.obj != null ? msg.obj.toString() : msg.getData().getString("message");
    }

    private void show(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
