/*
 * Reads the integer code and the string message from a JSON response into a
 * YeepayCardResultSimple. getInt also accepts numeric strings such as "200". A missing or
 * unconvertible field makes parse return null.
 */
package app.parse;

import app.callback.Parser;
import app.model.YeepayCardResultSimple;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeMessageParser implements Parser<YeepayCardResultSimple> {

    @Override
    public YeepayCardResultSimple parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            String message = obj.getString("message");
            YeepayCardResultSimple result = new YeepayCardResultSimple(code, message);
            return result;
        } catch (JSONException e) {

        }

        return null;
    }

}
