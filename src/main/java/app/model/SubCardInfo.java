/*
 * Parses a verification reply from a JSONObject and is the value CardAuthCallback delivers. It
 * reads result, authenResult and authenResultMsg with optString, so missing keys become empty
 * strings. The fields are fixed after construction, as there are no setters.
 */
package app.model;

import org.json.JSONObject;

public class SubCardInfo {

	private String authenResult;
	private String authenResultMsg;
	private String result;

	public SubCardInfo(JSONObject object) {
		this.authenResult = object.optString("authenResult");
		this.authenResultMsg = object.optString("authenResultMsg");
		this.result = object.optString("result");
	}

	/**
	 * 实名验证信息
	 */
	public String getAuthenResult() {
		return authenResult;
	}

	public String getAuthenResultMsg() {
		return authenResultMsg;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "subCardInfo [result=" + result + ", authenResult="
				+ authenResult + ", authenResultMsg=" + authenResultMsg + "]";
	}
}
