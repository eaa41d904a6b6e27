/*
 * Hands the whole reply to JsonUtil, which fills LoginResult's fields from keys of the same name.
 */
package app.parse;

import app.callback.Parser;
import app.model.LoginResult;
import common.json.JsonUtil;

/**
 * The login and register reply, bound by field name; malformed JSON gives null.
 */
public class LoginResultParser implements Parser<LoginResult> {

	@Override
	public LoginResult parse(String json) {
		return JsonUtil.fromJson(json, LoginResult.class);
	}
}
