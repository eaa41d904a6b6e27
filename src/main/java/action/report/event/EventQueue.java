/*
 * Batches reported actions and sends them as one encrypted request. add converts a record to JSON
 * and then sends, and flush only sends; both post to TaskExecutor's single thread, so their work
 * on pending runs one task at a time. send takes everything pending, clears the list, and puts the
 * batch back at the front when building or sending fails, so failed actions go first on the next
 * try.
 */
package action.report.event;

import action.report.ActionRecord;
import action.report.LogUtil;
import action.report.Reporter;
import action.report.RequestBuilder;
import action.report.TaskExecutor;
import action.report.http.HttpDispatcher;
import action.report.http.HttpRequest;
import action.report.http.HttpResponse;
import action.report.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件队列：事件在后台线程上转成JSON后排队，和设备信息一起加密上报；发送失败的留在队列里，下次再发
 */
public class EventQueue {
    /**
     * 上报地址
     */
    public static String url = "http://action.report.example/v1/actions";

    /**
     * Oldest first. Failed batches are put back at the front, so order holds across retries.
     */
    private static final List<JSONObject> pending = new ArrayList<JSONObject>();

    public static void add(final ActionRecord record) {
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A record that fails to convert is logged and dropped, but the send still
                    // runs for anything already pending.
                    pending.add(RequestBuilder.buildActionJson(record));
                } catch (Exception e) {
                    LogUtil.warn(e.getMessage());
                }
                send();
            }
        });
    }

    public static void flush() {
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    /**
     * 只在 TaskExecutor 线程上调用
     */
    private static void send() {
        if (pending.isEmpty()) {
            return;
        }
        // Copying and then clearing hands the whole batch to this request. Actions added after
        // this wait for the next send.
        final List<JSONObject> batch = new ArrayList<JSONObject>(pending);
        pending.clear();
        Reporter reporter = Reporter.getInstance();
        try {
            JSONObject body = new JSONObject();
            body.put("actions", new JSONArray(batch));
            // Device info is built at send time, so it describes the device now, not when each
            // action was added.
            body.put("device", RequestBuilder.buildDeviceInfo(reporter.oaid));
            // The sign header is computed from this app id text. The ts header carries Reporter's
            // init time, not the send time.
            String appId = String.valueOf(reporter.getAppId());
            HttpRequest request = new HttpRequest.Builder()
                    .setUrl(url)
                    .addHeader("app_id", appId)
                    .addHeader("ts", String.valueOf(reporter.getTimestamp()))
                    .addHeader("sign", RequestBuilder.sign(appId))
                    .setBody(RequestBuilder.encrypt(body).getBytes("UTF-8"))
                    .build();
            new HttpDispatcher(request).send(new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    // A response, whatever its code, is only logged and the batch is not restored.
                    response.logResponse();
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtil.warn(throwable.getMessage());
                    // Restored at index 0 so retried actions stay ahead of newer ones. For
                    // example, batch [a, b] with pending [c] gives [a, b, c].
                    pending.addAll(0, batch);
                }
            });
        } catch (Exception e) {
            LogUtil.warn(e.getMessage());
            // Failures while building the request, such as an encryption error, also restore the
            // batch.
            pending.addAll(0, batch);
        }
    }
}
