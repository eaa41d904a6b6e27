/*
 * Reads the device_id string from a JSON response and passes it to the InitializeResult
 * constructor. Malformed JSON or a missing device_id key makes parse return null.
 */
package app.parse;

import app.callback.Parser;
import app.model.InitializeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoParser implements Parser<InitializeResult> {

    @Override
    public InitializeResult parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String deviceId = obj.getString("device_id");
            InitializeResult state = new InitializeResult(deviceId);
            return state;
        } catch (JSONException e) {

        }

        return null;
    }

}
