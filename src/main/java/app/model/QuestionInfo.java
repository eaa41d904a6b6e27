/*
 * Holds seven fields of a question response, all kept as strings. Only ret has a getter, and
 * toString prints every field, showing null for any field that was never assigned.
 */
package app.model;

/**
 * 请求问题 返回的结果
 */
public class QuestionInfo {
    private String ret;
    private String total;
    private String ver;
    private String msg;
    private String curPage;
    private String errcode;
    private String rows;

    public String getRet() {
        return ret;
    }

    @Override
    public String toString() {
        return "QuestionInfo [ret=" + ret + ", total=" + total + ", ver="
                + ver + ", msg=" + msg + ", curPage="
                + curPage + ", errcode=" + errcode + ", rows=" + rows + "]";
    }


}
