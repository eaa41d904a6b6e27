package app.callback2;

/**
 * The game's login listener: onPayResult is a login (account, timestamp, user id, sign),
 * onCancel a logout.
 */
public interface PayCallback {

    public void onPayResult(String account,String timestamp, int userId,String sign);

    public void onCancel();
}
