/*
 * Static entry points of the reporting SDK: init passes the context and credentials to the
 * Reporter singleton, and dispatchEvent validates, converts and filters an event type before
 * putting an ActionRecord on EventQueue. Each dispatch made while the reporter has a context but
 * no OAID also tries to fetch one on a new thread, writing the result straight into the reporter's
 * fields. Events dispatched before initialization succeeds are logged and dropped.
 */
package action.report;

import android.content.Context;
import android.text.TextUtils;

import action.report.event.EventQueue;

import org.json.JSONObject;

public class ActionReporter {

    /**
     * 不带回调的初始化方法
     */
    public static void init(Context context, long appId, String appKey) {
        // A null callback means initialization results are not reported back to the caller.
        initWithCallback(context, appId, appKey, null);
    }

    /**
     * 带回调的初始化方法
     *
     * @param initCallback     初始化结果的回调
     */
    public static void initWithCallback(Context context, long appId, String appKey, InitCallback initCallback) {
        Reporter.getInstance().init(context, appId, appKey, initCallback);
    }

    /**
     * 无参数事件上报
     *
     * @param actionType 事件类型
     */
    public static void reportEvent(String actionType) {
        dispatchEvent(actionType, null);
    }

    /**
     * 带参数事件上报
     *
     * @param actionType 事件类型
     * @param actionParam  事件参数
     */
    public static void dispatchEvent(String actionType, JSONObject actionParam) {
        final Reporter reporter = Reporter.getInstance();
        if (reporter != null && reporter.getContext() != null && TextUtils.isEmpty(reporter.oaid)) {
            try {
                // These lookups only probe for the optional OAID library; if either class is
                // missing, the catch marks the OAID as unavailable instead of starting the fetch
                // thread.
                Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                // The fetch runs on its own thread and sets oaid and oaidLimited whenever it
                // finishes, so the event queued below does not wait for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new OaidHelper(new OaidHelper.Callback() {

                                @Override
                                public void onResult(String oaid, boolean limited) {
                                    reporter.oaid = oaid;
                                    // The limited flag is stored as 1 or 0 rather than as a
                                    // boolean.
                                    reporter.oaidLimited = limited ? 1 : 0;
                                }
                            }).fetch(reporter.getContext());
                        } catch (Exception e) {
                            LogUtil.warn(e.getMessage());
                        }
                    }
                }).start();
            } catch (Exception ignored) {
                reporter.onOaidUnavailable();
            }
        }


        // The OAID attempt above still runs for an uninitialized reporter that has a context; only
        // the event itself is dropped here.
        if (!reporter.isInitialized()) {
            LogUtil.error("BaiduAction未进行初始化，请先调用BaiduAction的init方法成功初始化SDK后，再调用其他数据上报方法！");
            return;
        }

        if (ActionChecker.isValidType(actionType) &&
                ActionChecker.isValidParam(actionParam)) {

            // Validation uses the raw type, while filtering and the record use the converted type,
            // and the record stores it normalized once more.
            String type = ActionChecker.convertActionType(actionType);

            if (ActionChecker.isFiltered(type)) {
                return;
            }

            ActionRecord record = new ActionRecord(StringUtil.normalize(type), actionParam);
            EventQueue.add(record);
        }
    }

    public static void setLevel(Context context, int privacyLevel) {
        Reporter.getInstance().setLevel(context, privacyLevel);
    }

    /**
     * Receives the outcome of initWithCallback; init passes null, so a caller need not supply one.
     */
    public interface InitCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
