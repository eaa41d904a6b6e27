package app.parse;

import app.callback.Parser;
import app.model.ActivateResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requires is_logo and kefu_qq; malformed JSON or a missing key gives null.
 */
public class ActivateResultParser implements Parser<ActivateResult> {

	@Override
	public ActivateResult parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ActivateResult result = new ActivateResult();
			result.setIsLogo(obj.getString("is_logo"));
			result.setKefuQq(obj.getString("kefu_qq"));
			return result;
		} catch (JSONException e) {
		}
		return null;
	}
}
