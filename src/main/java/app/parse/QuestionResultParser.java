/*
 * Logs the raw response and builds a QuestionResult from the parsed object. Because that
 * constructor reads keys with opt methods, missing keys do not throw, and only text that is not
 * valid JSON returns null.
 */
package app.parse;

import app.callback.Parser;
import app.model.QuestionResult;
import app.sdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * create parser for QuestionResult response
 */
public class QuestionResultParser implements Parser<QuestionResult> {

    @Override
    public QuestionResult parse(String json) {
        try {
            DebugLog.logInfo("DEVTEST", "开始解析：" + json);
            JSONObject obj = new JSONObject(json);
            return new QuestionResult(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
