/*
 * Builds android.os.Message objects from the pool via Message.obtain, each with what set: a reply
 * or a text goes in obj, or the reply's message text goes in a Bundle under "message". fromError
 * also logs the exception at warning level before building a text message.
 */
package paycore.base.common;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

/**
 * 任务发给宿主的消息: what 为消息号, obj 为应答或文字。
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    /**
     * obj 为应答本身
     */
    public static Message fromResponse(int what, ApiResponse resp) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = resp;
        return msg;
    }

    /**
     * 应答的文字放在消息的 data 里 ("message")
     */
    public static Message fromResponseData(int what, ApiResponse resp) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle data = new Bundle();
        // Only the message text is carried; the reply's code, status and data do not reach the
        // receiver.
        data.putString("message", resp.getMessage());
        msg.setData(data);
        return msg;
    }

    /**
     * obj 为文字
     */
    public static Message fromText(int what, String text) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = text;
        return msg;
    }

    /**
     * 出错: 记下异常, obj 为给用户看的文字
     */
    public static Message fromError(int what, Exception e, String text) {
        Log.w("MessageFactory", text, e);
        return fromText(what, text);
    }
}
