/*
 * Parses a JSON reply into bind state, auto flag, user name, bound phone, bind message, mzAccount,
 * VIP level, updated name and sign. The JSON constructor uses optString and optInt, so absent keys
 * become empty strings or 0. The no-argument constructor leaves the strings null. PayResultHandler
 * reads the sign, phone, name, bind state, VIP level, auto flag and mzAccount. username and
 * bindMsg have no getter and appear only in toString.
 */
package app.model;

import org.json.JSONObject;

public class PayFloat {

	private String bindState;
	
	private int isAuto;
	
	private String username;
	
	private String bindPhone;
	
	private String bindMsg;
	
	private String mzAccount;
	
	private String vipLevel;
	
	private String updateName;
	
	private String sign;
	
    public PayFloat() {
        
    }
    
	public PayFloat(JSONObject object) {
		this.bindState = object.optString("bindState");
		// Parsed at once: "1" gives 1, while a missing or non-numeric value gives 0.
		this.isAuto = object.optInt("isAuto");
		this.username = object.optString("username");
		this.bindPhone = object.optString("bindPhone");
		this.bindMsg = object.optString("bindMsg");
		this.mzAccount = object.optString("mzAccount");
		this.vipLevel = object.optString("vipLevel");
		this.updateName = object.optString("updateName");
		this.sign = object.optString("sign");
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public String getBindState() {
		return bindState;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public String getMzAccount() {
		return mzAccount;
	}

	public String getSign() {
		return sign;
	}

	public String getUpdateName() {
		return updateName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	@Override
	public String toString() {
		return "PayFloat [bindState=" + bindState + ", isAuto=" + isAuto
						+ ", username=" + username + ", bindPhone=" + bindPhone
						+ ", bindMsg=" + bindMsg + ", mzAccount=" + mzAccount
						+ ", vipLevel=" + vipLevel + ", updateName="
						+ updateName + ", sign=" + sign + "]";
	}
	
}
