/*
 * Extends app.callback.CardInfo, whose JSONObject constructor receives the same object, and adds
 * five string fields read with optString, so absent keys become empty strings. The no-argument
 * constructor passes an empty JSONObject upward. That leaves these five fields null rather than
 * empty until their setters run.
 */
package app.model;

import org.json.JSONObject;

import app.callback.CardInfo;

public class IdentifyCode extends CardInfo {

	private String addTime;
	private String addDate;
	private String result;
	private String message;
	private String code;

	public IdentifyCode() {
		super(new JSONObject());
	}

	/**
	 * The account state answer: the card fields and these, missing keys as empty strings.
	 */
	public IdentifyCode(JSONObject obj) {
		// Both the parent and this class read the same obj, so one JSON reply fills the card data
		// and the status fields together.
		super(obj);
		result = obj.optString("result");
		code = obj.optString("code");
		addTime = obj.optString("addTime");
		addDate = obj.optString("addDate");
		message = obj.optString("message");
	}
	
	public String getAddDate() {
		return addDate;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Prints only this class's five fields, not the inherited card data.
	 */
	@Override
	public String toString() {
		return "IdentifyCode [addTime=" + addTime + ", addDate=" + addDate
						+ ", result=" + result + ", Message=" + message + ", code=" + code + "]";
	}

    
}
