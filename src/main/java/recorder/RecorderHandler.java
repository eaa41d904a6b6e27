/*
 * Runs on the recorder thread and handles all buffer work through messages. It saves records into
 * two buffers, reads batches of up to 30 for upload, and removes a batch once the server answers
 * with code 0. The reportingActions and reportingEvents sets hold records that are in flight, so a
 * poll that fires before an upload finishes does not send them again. Upload callbacks post
 * release or remove messages back here instead of touching the sets or buffers, so the sets change
 * only inside handleMessage. A self-rescheduling tick every 30 seconds triggers the reports.
 */
package recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import c.l.a.a.AppConfig;
import c.l.a.a.AppConfig.Request.UploadCallback;
import c.l.a.a.AppConfig.UploadResponse;
import c.l.a.a.buffer.BufferFactory;
import c.l.a.a.buffer.RecordBuffer;
import c.l.a.a.network.Uploader;
import c.l.a.a.recorder.record.ActionRecord;
import c.l.a.a.recorder.record.EventRecord;
import c.l.a.a.util.Logger;
import c.l.a.a.util.NetworkUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * recorder消息类
 */
class RecorderHandler extends Handler {

    /**
     * MSG_REPORT_NULL is the 30-second poll tick and carries no data.
     */
    static final int MSG_REPORT_NULL = 1;
    static final int MSG_SAVE_ACTION = 2;
    static final int MSG_SAVE_EVENT = 3;
    static final int MSG_REPORT_ACTIONS = 4;
    static final int MSG_REPORT_EVENTS = 5;
    static final int MSG_RELEASE_ACTIONS = 6;
    static final int MSG_RELEASE_EVENTS = 7;
    static final int MSG_REMOVE_ACTIONS = 8;
    static final int MSG_REMOVE_EVENTS = 9;

    /**
     * Holds records that have been sent but not yet answered. Matching them against new batches
     * relies on the records' equals and hashCode.
     */
    private Set<ActionRecord> reportingActions = new HashSet<>();
    private Set<EventRecord> reportingEvents = new HashSet<>();
    private final RecordBuffer actionBuffer;
    private final RecordBuffer eventBuffer;


    RecorderHandler(Looper looper) {
        super(looper);
        actionBuffer = BufferFactory.create("action_records", ActionRecord.class, false);
        eventBuffer = BufferFactory.create("events", EventRecord.class, false);
        // Starts the poll: the first report comes 30 s after construction, and each
        // MSG_REPORT_NULL re-arms the next one.
        sendEmptyMessageDelayed(MSG_REPORT_NULL, 30 * 1000);
    }

    /**
     * Posts the batch back to this handler, so it leaves reportingActions on the recorder thread
     * even when this is called from an upload callback. Null or empty batches are skipped.
     */
    private void releaseActions(List<ActionRecord> actionRecords) {
        if (actionRecords != null && actionRecords.size() > 0) {
            Message message = obtainMessage(MSG_RELEASE_ACTIONS);
            message.obj = actionRecords;
            sendMessage(message);
        }
    }

    private void releaseEvents(List<EventRecord> eventRecords) {
        if (eventRecords != null && eventRecords.size() > 0) {
            Message message = obtainMessage(MSG_RELEASE_EVENTS);
            message.obj = eventRecords;
            sendMessage(message);
        }
    }

    /**
     * Converts each action to a JSON object with the fixed eventId 1011 and uploads the whole
     * batch in one request. On every outcome the batch is released from the in-flight set, and
     * only a response code of 0 also removes it from the buffer. A record whose conversion throws
     * is left out of the array but still belongs to the batch.
     */
    private void sendActions(final List<ActionRecord> actionRecords) {
        if (actionRecords != null && actionRecords.size() > 0) {
            JSONArray array = new JSONArray();
            for (ActionRecord record : actionRecords) {
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("eventId", 1011);
                    object.putOpt("actionType", record.getActionType());
                    object.putOpt("uniqActionId", record.getActionUniqueId());
                    object.putOpt("session_id", record.getSessionId());
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Uploader uploader = new Uploader();
            boolean isSent = uploader.upload(array, true, new UploadCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    releaseActions(actionRecords);
                }

                @Override
                public void onResponse(int resultCode, UploadResponse response) {
                    // The release message is queued before the remove message, and a non-zero code
                    // leaves the records buffered, so the next poll can send them again.
                    releaseActions(actionRecords);
                    if (response.getCode() == 0) {
                        Message message = obtainMessage(MSG_REMOVE_ACTIONS);
                        message.obj = actionRecords;
                        sendMessage(message);
                    }
                }
            });

            // When upload reports the request was not sent, the batch is released here so that a
            // later poll retries it.
            if (!isSent) {
                releaseActions(actionRecords);
            }
        }
    }

    /**
     * Follows the same flow as sendActions, but each event's stored JSON object goes into the
     * array as is, already carrying its eventId.
     */
    private void sendEvents(final List<EventRecord> eventRecords) {
        if (eventRecords != null && eventRecords.size() > 0) {
            JSONArray array = new JSONArray();
            for (EventRecord record : eventRecords) {
                array.put(record.getContent());
            }

            Uploader uploader = new Uploader();
            boolean isSent = uploader.upload(array, true, new UploadCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    releaseEvents(eventRecords);
                }

                @Override
                public void onResponse(int resultCode, UploadResponse response) {
                    releaseEvents(eventRecords);
                    if (response.getCode() == 0) {
                        Message message = obtainMessage(MSG_REMOVE_EVENTS);
                        message.obj = eventRecords;
                        sendMessage(message);
                    }
                }
            });

            if (!isSent) {
                releaseEvents(eventRecords);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // RecordFlusher only queues the two report messages behind this one, and then the 30 s
            // timer is re-armed.
            case MSG_REPORT_NULL:
                Logger.debug("RecorderHandler", "轮询，间隔30s");
                RecordFlusher.reportPending();
                sendEmptyMessageDelayed(MSG_REPORT_NULL, 30 * 1000);
                break;

            case MSG_SAVE_ACTION:
                // The buffer is final and set in the constructor, so this check only guards
                // against BufferFactory returning null.
                if (actionBuffer != null) {
                    ActionRecord actionRecord = (ActionRecord) msg.obj;
                    Logger.debug("RecorderHandler_Action", "记录Action : %s", actionRecord);
                    actionBuffer.add(actionRecord);
                } else {
                    Logger.error("actionRecordBuffer is null , cannot add");
                }
                break;
            case MSG_SAVE_EVENT:
                if (eventBuffer != null) {
                    EventRecord eventRecord = (EventRecord) msg.obj;
                    Logger.debug("RecorderHandler_Event", "记录Event : %s", eventRecord);
                    eventBuffer.add(eventRecord);
                } else {
                    Logger.error("eventBuffer is null , cannot add");
                }
                break;
            case MSG_REPORT_ACTIONS:
                if (actionBuffer != null) {
                    // Without a connection nothing is read, so the records stay buffered until a
                    // later poll finds the network.
                    if (NetworkUtil.isConnected(AppConfig.getInstance().getContext())) {
                        Logger.debug("RecorderHandler_Action", "上报Action，有网络");
                        // Reads up to 30 records, drops those already in flight, then marks the
                        // rest as in flight. For example, 30 read with 10 in flight sends 20, and
                        // if all are in flight the empty list sends nothing.
                        List<ActionRecord> actionRecordList = actionBuffer.read(30);
                        if (actionRecordList != null) {
                            actionRecordList.removeAll(reportingActions);
                            reportingActions.addAll(actionRecordList);
                            sendActions(actionRecordList);
                        }
                    } else {
                        Logger.debug("RecorderHandler_Action", "上报Action，无网络");
                    }
                } else {
                    Logger.error("actionRecordBuffer is null , cannot report");
                }
                break;
            case MSG_REPORT_EVENTS:
                if (eventBuffer != null) {
                    if (NetworkUtil.isConnected(AppConfig.getInstance().getContext())) {
                        Logger.debug("RecorderHandler_Event", "上报Event，有网络");
                        List<EventRecord> eventRecordList = eventBuffer.read(30);
                        if (eventRecordList != null) {
                            // Events get the same in-flight filtering as actions.
                            eventRecordList.removeAll(reportingEvents);
                            reportingEvents.addAll(eventRecordList);
                            sendEvents(eventRecordList);
                        }
                    } else {
                        Logger.debug("RecorderHandler_Event", "上报Event，无网络");
                    }
                } else {
                    Logger.error("eventBuffer is null , cannot report");
                }
                break;
            case MSG_RELEASE_ACTIONS:
                // Releasing only clears the in-flight mark, and the records stay in the buffer
                // unless a remove message follows.
                List<ActionRecord> actionList = (List<ActionRecord>) msg.obj;
                reportingActions.removeAll(actionList);
                break;
            case MSG_RELEASE_EVENTS:
                List<EventRecord> eventList = (List<EventRecord>) msg.obj;
                reportingEvents.removeAll(eventList);
                break;
            case MSG_REMOVE_ACTIONS:
                if (actionBuffer != null) {
                    // Runs only after a response with code 0, and deletes those records from the
                    // action buffer.
                    actionBuffer.remove((List<ActionRecord>) msg.obj);
                } else {
                    Logger.error("actionRecordBuffer is null , cannot remove");
                }

                break;
            case MSG_REMOVE_EVENTS:
                if (eventBuffer != null) {
                    // Like the action case, this deletes only the events the server answered with
                    // code 0.
                    eventBuffer.remove((List<EventRecord>) msg.obj);
                } else {
                    Logger.error("eventBuffer is null , cannot remove");
                }

                break;
            default:
                break;
        }
    }
}
