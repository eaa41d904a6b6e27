/*
 * Three entry points that each ask the Recorder singleton to report stored actions and then stored
 * events. All three do the same thing.
 */
package recorder;

public class RecordFlusher {
    /**
     * 仅上报本地记录的数据
     */
    public static void reportPending() {
        // These calls only queue messages on the recorder thread, and the upload happens there
        // later.
        Recorder.getInstance().reportActions();
        Recorder.getInstance().reportEvents();
    }

    public static void reportPendingOnNetwork() {
        Recorder.getInstance().reportActions();
        Recorder.getInstance().reportEvents();
    }

    public static void reportPendingOnStart() {
        Recorder.getInstance().reportActions();
        Recorder.getInstance().reportEvents();
    }
}
