/*
 * Offers getters only, so its values come from whatever fills the fields by name. A field that is
 * never filled reads null, or 0 for loginType.
 */
package app.model;

/**
 * The account in the reply to an account upgrade, bound from JSON by field name.
 */
public class AccountInfo {

	private String floatButtonState;
	private String userId;
	private String userName;
	private String token;
	private String password;
	private String phone;
	private String sign;
	private String vipLevel;
	/**
	 * The only numeric field; all the others, vipLevel included, are kept as strings.
	 */
	private int loginType;

	public String getFloatButtonState() {
		return floatButtonState;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getSign() {
		return sign;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public int getLoginType() {
		return loginType;
	}
}
