/*
 * Wraps the reply to a balance query, reading the platform-coin balance once in the constructor.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询余额 返回的结果: 平台币余额
 */
public class BalanceResponse {
    private int balance;

    /**
     * Throws JSONException when the answer has no numeric balance.
     */
    public BalanceResponse(JSONObject json) throws JSONException {
        // org.json's getInt also converts a numeric string such as "120" to 120.
        this.balance = json.getInt("balance");
    }

    public int getBalance() {
        return balance;
    }
}
