/*
 * Parses the activation reply into an ActivateResult, copying each key into its setter.
 */
package app.parse;

import app.callback.Parser;
import app.model.ActivateResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requires is_logo and kefu_qq; malformed JSON or a missing key gives null. The report flags
 * (sendJRTTFlag, sendGDTFlag, sendALHCFlag) are optional and "0" when absent; payways (the pay
 * configurations, a JSON array) is "[]" when absent.
 */
public class ActivateResultParser implements Parser<ActivateResult> {

	@Override
	public ActivateResult parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ActivateResult result = new ActivateResult();
			// getString throws for a missing key. The empty catch then returns null, so a partly
			// filled result never reaches the caller.
			result.setIsLogo(obj.getString("is_logo"));
			result.setKefuQq(obj.getString("kefu_qq"));
			result.setSendJrttFlag(obj.optString("sendJRTTFlag", "0"));
			result.setSendGdtFlag(obj.optString("sendGDTFlag", "0"));
			result.setSendAlhcFlag(obj.optString("sendALHCFlag", "0"));
			// payways is kept as unparsed text. When the key is absent, the caller gets the
			// empty-array text to parse.
			result.setPayways(obj.optString("payways", "[]"));
			return result;
		} catch (JSONException e) {
		}
		return null;
	}
}
