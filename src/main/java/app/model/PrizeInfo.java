/*
 * Wraps one prize query answer that is read from a JSON object. The constructor copies three keys,
 * and the getters expose the message and the rows text.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖品 (礼包) 查询返回的结果: ret 为 false 时 msg 是原因, rows 是奖品列表的 JSON 文本。
 */
public class PrizeInfo {

	private boolean ret;
	private String msg;
	private String rows;

	/**
	 * ret is required, so an answer without it throws; msg and rows default to an empty string.
	 */
	public PrizeInfo(JSONObject object) throws JSONException {
		this.ret = object.getBoolean("ret");
		this.msg = object.optString("msg");
		// rows stays raw text, so the caller has to parse the prize list itself.
		this.rows = object.optString("rows");
	}

	public String getMsg() {
		return msg;
	}

	public String getRows() {
		return rows;
	}
}
