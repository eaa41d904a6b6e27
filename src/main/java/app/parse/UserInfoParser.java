package app.parse;

import app.callback.Parser;
import app.model.UserInfo2;
import common.json.JsonUtil;

/**
 * The login and register reply, bound by field name; malformed JSON gives null.
 */
public class UserInfoParser implements Parser<UserInfo2> {

	@Override
	public UserInfo2 parse(String json) {
		return JsonUtil.fromJson(json, UserInfo2.class);
	}
}
