/*
 * Parses a paged message response from a JSONObject in its constructor. It uses opt getters, so
 * missing keys give 0, empty strings or false instead of throwing. Only msg and rows are exposed.
 * If rows holds an array, optString returns its JSON text, which the reader must parse again.
 */
package app.model;

import org.json.JSONObject;

public class FBMessage {

    private int total;
	private int curPage;
	private String rows;
	private String ver;
	private String msg;
	private String errcode;
	private boolean ret;
	
	/**
	 * A null object throws NullPointerException at the first opt call.
	 */
	public FBMessage(JSONObject object) {
		this.total = object.optInt("total");
		this.curPage = object.optInt("curPage");
		this.rows = object.optString("rows");
		this.ver = object.optString("ver");
		this.msg = object.optString("msg");
		this.errcode = object.optString("errcode");
		this.ret = object.optBoolean("ret");
	}

    public String getMsg() {
        return msg;
    }

    public String getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "FBMessage [total=" + total + ", curPage=" + curPage + ", rows=" + rows + ", ver=" + ver + ", msg=" + msg + ", errcode=" + errcode + ", ret=" + ret
                + "]";
    } 
}
