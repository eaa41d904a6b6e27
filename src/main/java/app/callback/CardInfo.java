/*
 * Copies seven string fields out of a `JSONObject` once, at construction. Getters expose five of
 * them. `resultMsg` and `isMan` are only visible through `toString`.
 */
package app.callback;

import org.json.JSONObject;

public class CardInfo {
	private String result;
	private String resultMsg;
	private String forceAuthen;		
	private String authType;
	private String authHeadMsg;
	private String payNonageFlag;	
	private String isMan;
	
	/**
	 * `optString` returns an empty string for a missing key, so no field is null after
	 * construction. The JSON keys "forceauthen", "PayNonageFlag" and "IsMan" differ in case from
	 * the field names and must match the incoming JSON exactly.
	 */
	public CardInfo(JSONObject obj) {
		result = obj.optString("result"); 
		resultMsg = obj.optString("resultMsg"); 
		forceAuthen = obj.optString("forceauthen");
		authType = obj.optString("authType"); 
		authHeadMsg = obj.optString("authHeadMsg"); 
		payNonageFlag = obj.optString("PayNonageFlag"); 
		isMan = obj.optString("IsMan"); 
	}
	
	public String getAuthHeadMsg() {
		return authHeadMsg;
	}
	public String getAuthType() {
		return authType;
	}
	

	public String getForceAuthen() {
		return forceAuthen;
	}
	public String getPayNonageFlag() {
		return payNonageFlag;
	}
	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "CardInfo [result=" + result + ", resultMsg=" + resultMsg
				+ ", forceAuthen=" + forceAuthen + ", authType=" + authType
				+ ", authHeadMsg=" + authHeadMsg + ", PayNonageFlag="
				+ payNonageFlag + ", IsMan=" + isMan + "]";
	}
	
	
}
