/*
 * Stand-in, not the real thing: the account part of the SDK's server (/sdk/user/*.do). Register, log
 * in, send an SMS code and bind a phone, each computed from the form and the accounts in the store.
 * It sends no SMS: the code issued for a phone stays in the store's codes, for a run to read. A
 * refusal is an error answer whose text is the reason, as SdkServer says.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class AccountRoutes {

    public static void install(LocalServer server, final SdkServer.Store store) {
        server.route("/sdk/user/register.do", request -> {
            synchronized (store) {
                String name = request.param("username");
                String password = request.param("password");
                if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                    throw new IllegalArgumentException("账号和密码不能为空");
                }
                if (store.accounts.containsKey(name)) {
                    throw new IllegalArgumentException("该账号已被注册");
                }
                return session(store, add(store, name, password, "1".equals(request.param("isAuto"))), "1");
            }
        });
        server.route("/sdk/user/login.do", request -> {
            synchronized (store) {
                JSONObject account = store.accounts.get(request.param("username"));
                if (account == null) {
                    throw new IllegalArgumentException("账号不存在");
                }
                if (!account.getString("password").equals(request.param("password"))) {
                    throw new IllegalArgumentException("密码错误");
                }
                return session(store, account, "0");
            }
        });
        server.route("/sdk/user/sendCode.do", request -> {
            synchronized (store) {
                String phone = String.valueOf(request.param("phone"));
                if (!phone.matches("1\\d{10}")) {
                    throw new IllegalArgumentException("手机号码格式不正确");
                }
                store.codes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
                return done("验证码已发送");
            }
        });
        server.route("/sdk/user/bindPhone.do", request -> {
            synchronized (store) {
                String phone = request.param("phone");
                JSONObject account = store.accounts.get(request.param("username"));
                if (account == null) {
                    throw new IllegalArgumentException("账号不存在");
                }
                if (!store.codes.containsKey(phone) || !store.codes.get(phone).equals(request.param("code"))) {
                    throw new IllegalArgumentException("验证码错误");
                }
                store.codes.remove(phone);
                account.put("pnum", phone).put("bStatus", "true");
                return done("绑定成功");
            }
        });
    }

    /** Stores a new account; isAuto: its name was generated (a quick registration). */
    public static JSONObject add(SdkServer.Store store, String name, String password, boolean isAuto) throws Exception {
        JSONObject account = new JSONObject().put("loginAccount", name).put("password", password)
                .put("userId", 1001 + store.accounts.size()).put("isAuto", isAuto ? 1 : 0).put("vipLevel", 0)
                .put("bStatus", "false").put("pnum", "").put("updateLoginAccount", "");
        store.accounts.put(name, account);
        return account;
    }

    /**
     * A new session: the account without its password, a timestamp and a signature over them; the
     * signature is the session id the store keeps.
     */
    static String session(SdkServer.Store store, JSONObject account, String isReportReg) throws Exception {
        JSONObject reply = new JSONObject(account.toString());
        reply.remove("password");
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = ReportRoutes.hash("MD5", reply.getInt("userId") + reply.getString("loginAccount") + timestamp);
        store.sessions.put(sign, reply.getString("loginAccount"));
        return reply.put("result", 1).put("message", "成功").put("timestamp", timestamp).put("hoverFlag", "1")
                .put("isReportReg", isReportReg).put("sign", sign).toString();
    }

    /** A done request in the form IdentifyCodeParser reads. */
    static String done(String message) throws Exception {
        Date now = new Date();
        return new JSONObject().put("result", "000").put("message", message)
                .put("addDate", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("addTime", new SimpleDateFormat("HH:mm:ss").format(now)).toString();
    }
}
