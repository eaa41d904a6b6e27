/*
 * Each stored value can be reached through several alias getters and setters, so a write under any
 * name is seen by every reader of that field. For example, setIsAuto and setLoginType both write
 * accountType, which getAccountType, getVipType and getBadgeStyle all return. token and sign only
 * have setters.
 */
package app.model;

/**
 * A saved account (with its password), as kept by AccountDao and shown on the login screens. It is
 * the logged-in user that the screens read as currentUser. Several screens read one value under
 * different names: the account name (userName), the updated name shown in its place (displayName)
 * and the account type, which also picks the VIP icon set (0 zsvip, 1 fzsvip; 1 is a generated
 * account).
 */
public class UserInfo {

	private String userName;
	private String password;
	/**
	 * These three defaults mean an unset displayName, bindState or vipLevel reads as "", "false"
	 * or "0", never null. userName, phone, userId, token, sign and noticeState read as null until
	 * they are set.
	 */
	private String displayName = "";
	private String bindState = "false";
	private String phone;
	private int accountType;
	private String vipLevel = "0";
	private String userId;
	private String token;
	private String sign;
	private String noticeState;

	public String getUserName() {
		return userName;
	}

	public String getUsername() {
		return userName;
	}

	public String getAccount() {
		return userName;
	}

	public String getAccountName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setLoginAccount(String loginAccount) {
		this.userName = loginAccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getNickName() {
		return displayName;
	}

	/**
	 * Writes displayName, so getDisplayName and getNickName both return the updated account name.
	 */
	public void setUpdateLoginAccount(String updateLoginAccount) {
		this.displayName = updateLoginAccount;
	}

	/** "true" or "false" */
	public String getBindState() {
		return bindState;
	}

	/**
	 * Stores the string as given. Nothing here checks that it is "true" or "false".
	 */
	public void setBStatus(String bStatus) {
		this.bindState = bStatus;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Same field as setPhone.
	 */
	public void setPnum(String pnum) {
		this.phone = pnum;
	}

	public int getAccountType() {
		return accountType;
	}

	public int getVipType() {
		return accountType;
	}

	public int getBadgeStyle() {
		return accountType;
	}

	/**
	 * Both this and setLoginType overwrite accountType, so the later call wins.
	 */
	public void setIsAuto(int isAuto) {
		this.accountType = isAuto;
	}

	public void setLoginType(int loginType) {
		this.accountType = loginType;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Stores the decimal text, so 42 becomes "42" and getUserId returns it as a String.
	 */
	public void setUserId(int userId) {
		this.userId = String.valueOf(userId);
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNoticeState() {
		return noticeState;
	}

	public void setNoticeState(String noticeState) {
		this.noticeState = noticeState;
	}

	@Override
	public String toString() {
		// Leaves out password, token, sign, phone and userId, so logging this object does not
		// print them.
		return "UserInfo [userName=" + userName + ", displayName=" + displayName + ", accountType=" + accountType
				+ ", vipLevel=" + vipLevel + ", bindState=" + bindState + "]";
	}
}
