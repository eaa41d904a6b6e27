/*
 * Lazily created singleton that owns a dedicated thread named recorder and hands work to
 * RecorderHandler on it. The public record methods filter through RecordPolicy on the caller's
 * thread, then wrap the data in a record object and post it. Storage therefore happens off the
 * calling thread. The report methods, visible to RecordFlusher in this package, only post a
 * message.
 */
package recorder;

import android.os.HandlerThread;
import android.os.Message;

import c.l.a.a.Action;
import c.l.a.a.recorder.record.ActionRecord;
import c.l.a.a.recorder.record.EventRecord;

import org.json.JSONObject;

/**
 * 记录类
 */
public class Recorder {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile Recorder instance;

    private final RecorderHandler handler;

    private Recorder() {
        HandlerThread thread = new HandlerThread("recorder");
        thread.start();
        // getLooper waits until the started thread has created its looper, so the handler is bound
        // to that thread.
        handler = new RecorderHandler(thread.getLooper());
    }

    public static Recorder getInstance() {
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }

        return instance;
    }

    public void recordEvent(int eventType, JSONObject eventKeyValues) {
        if(!RecordPolicy.shouldRecordEvent(eventType, eventKeyValues)) {
            return;
        }
        Message message = handler.obtainMessage(RecorderHandler.MSG_SAVE_EVENT);
        // The EventRecord constructor puts eventId into eventKeyValues itself, so the caller's
        // object is modified.
        message.obj = new EventRecord(eventType, eventKeyValues);
        handler.sendMessage(message);
    }

    public void recordAction(Action.RecordItem recordItem) {
        if(!RecordPolicy.shouldRecordAction(recordItem)) {
            return;
        }
        Message message = handler.obtainMessage(RecorderHandler.MSG_SAVE_ACTION);
        message.obj = new ActionRecord(recordItem.getSessionId(), recordItem.getActionUniqueId(), recordItem.getActionType());
        handler.sendMessage(message);
    }

    void reportActions() {
        handler.sendEmptyMessage(RecorderHandler.MSG_REPORT_ACTIONS);
    }

    void reportEvents() {
        handler.sendEmptyMessage(RecorderHandler.MSG_REPORT_EVENTS);
    }
}
