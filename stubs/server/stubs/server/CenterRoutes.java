/*
 * Stand-in, not the real thing: the personal center's part of the SDK's server, computed from the
 * accounts in SdkServer's store.
 *   /sdk/user/balance.do         {balance}: the account's coin balance ("mzAccount", which a run sets)
 *   /sdk/user/newsCount.do       {ret, msg, rows: {cost, ret}}: the account's unread messages and
 *                                notices ("unreadMessages", "unreadNotices", which a run sets)
 *   /sdk/user/changePassword.do  the account, as a login answers; a wrong old password is refused
 *   /sdk/user/upgrade.do         {ret, msg, rows: the account under its new name}; the account takes
 *                                the new name and password and is no more a generated one
 * A refusal of the last two is its message: an error answer (changePassword, as SdkServer says) or
 * {ret: false, msg} (upgrade, in the form its parser reads).
 */
package stubs.server;

import java.util.Map;

import org.json.JSONObject;

public class CenterRoutes {

    public static void install(LocalServer server, final SdkServer.Store store) {
        server.route("/sdk/user/balance.do", request -> {
            synchronized (store) {
                return new JSONObject().put("balance", account(store, request.param("username")).optInt("mzAccount")).toString();
            }
        });
        server.route("/sdk/user/newsCount.do", request -> {
            synchronized (store) {
                JSONObject account = account(store, request.param("username"));
                JSONObject counts = new JSONObject().put("cost", account.optInt("unreadMessages"))
                        .put("ret", account.optInt("unreadNotices"));
                return new JSONObject().put("ret", true).put("msg", "").put("rows", counts).toString();
            }
        });
        server.route("/sdk/user/changePassword.do", request -> {
            synchronized (store) {
                JSONObject account = account(store, request.param("username"));
                if (!account.getString("password").equals(request.param("password"))) {
                    throw new IllegalArgumentException("原密码错误");
                }
                account.put("password", request.param("new_password"));
                return AccountRoutes.session(store, account, "0");
            }
        });
        server.route("/sdk/user/upgrade.do", request -> {
            synchronized (store) {
                String name = request.param("username");
                String newName = request.param("new_username");
                JSONObject account = store.accounts.get(name);
                if (account == null || !account.getString("password").equals(request.param("password"))) {
                    return refused("原密码错误");
                }
                if (store.accounts.containsKey(newName)) {
                    return refused("该账号已被注册");
                }
                store.accounts.remove(name);
                store.accounts.put(newName, account.put("loginAccount", newName)
                        .put("password", request.param("new_password")).put("isAuto", 0));
                for (Map.Entry<String, String> session : store.sessions.entrySet()) {
                    if (session.getValue().equals(name)) {
                        session.setValue(newName);
                    }
                }
                if (store.identities.containsKey(name)) {
                    store.identities.put(newName, store.identities.remove(name));
                }
                JSONObject session = new JSONObject(AccountRoutes.session(store, account, "0"));
                JSONObject upgraded = new JSONObject().put("floatButtonState", session.getString("hoverFlag"))
                        .put("userId", String.valueOf(account.getInt("userId"))).put("userName", newName)
                        .put("token", session.getString("sign")).put("password", account.getString("password"))
                        .put("phone", account.getString("pnum")).put("sign", session.getString("sign"))
                        .put("vipLevel", String.valueOf(account.get("vipLevel"))).put("loginType", 0);
                return new JSONObject().put("ret", true).put("msg", "升级成功").put("rows", upgraded).toString();
            }
        });
    }

    private static JSONObject account(SdkServer.Store store, String name) {
        JSONObject account = store.accounts.get(name);
        if (account == null) {
            throw new IllegalArgumentException("账号不存在");
        }
        return account;
    }

    private static String refused(String message) throws Exception {
        return new JSONObject().put("ret", false).put("msg", message).put("rows", "").toString();
    }
}
