/*
 * Presenter for the WeChat payment flow that forwards results to the supplied ResultCallback. It
 * also offers two static helpers: one reads four payment fields out of a JSON string into a map,
 * the other joins a map into key=value pairs separated by &.
 */
package app.pay.wx.presenter;

import app.pay.model.WxPayModel;
import app.pay.presenter.BasePresenter;
import app.pay.result.PayResponse;
import com.bramelio.plugin.presenter.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxPayPresenter extends BasePresenter {
    public WxPayPresenter(ResultCallback callback, WxPayModel model) {
        super(callback, model);
    }

    public static String buildQueryString(HashMap params) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow HashMap iteration order, not insertion order, and are appended without URL
        // encoding.
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            sb.append((String) entry.getKey());
            sb.append("=");
            sb.append((String) entry.getValue());
            sb.append("&");
        }
        // Drops the trailing &, so {a=1} becomes "a=1&" and then "a=1". An empty map leaves sb
        // empty, and substring(0, -1) throws StringIndexOutOfBoundsException.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 解析微信支付参数
     */
    public static HashMap parseWechatParams(String payInfo) {
        try {
            JSONObject json = new JSONObject(payInfo);
            HashMap<String, String> params = new HashMap<String, String>(json.length());
            // getString throws JSONException when a key is missing, so if any of the four is
            // absent the method returns null rather than a partial map.
            params.put("wxAppId", json.getString("wxAppId"));
            params.put("prepayId", json.getString("prepayId"));
            params.put("sign", json.getString("sign"));
            params.put("miniOriginalId", json.getString("miniOriginalId"));
            return params;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final void notifyResult(PayResponse response) {
        // With no callback the result is dropped silently.
        if (callback != null) {
            // 回调支付结果
            callback.onResult(response);
        }
    }
}
