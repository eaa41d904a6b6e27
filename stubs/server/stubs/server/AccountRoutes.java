/*
 * Stand-in, not the real thing: the account end of the SDK's server. Register, log in, send an SMS
 * code and bind a phone, each computed from the form it gets and the accounts it stored. It sends no
 * SMS: the code it issued for a phone is kept in codes, for a run to read.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AccountRoutes {
    /** The registered accounts by name, each with its password. */
    public static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** The last SMS code issued for each phone. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static int lastUserId = 1000;

    public static void install(LocalServer server, String base) {
        server.route(base + "/user/register.do", request -> {
            String name = request.param("username");
            String password = request.param("password");
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                return refusal(0, "账号和密码不能为空");
            }
            synchronized (accounts) {
                if (accounts.containsKey(name)) {
                    return refusal(0, "该账号已被注册");
                }
                accounts.put(name, new JSONObject().put("loginAccount", name).put("password", password)
                        .put("userId", ++lastUserId).put("isAuto", "1".equals(request.param("isAuto")) ? 1 : 0)
                        .put("vipLevel", 0).put("bStatus", "false").put("pnum", "").put("updateLoginAccount", ""));
            }
            return session(accounts.get(name), "1");
        });
        server.route(base + "/user/login.do", request -> {
            JSONObject account = accounts.get(String.valueOf(request.param("username")));
            if (account == null) {
                return refusal(0, "账号不存在");
            }
            if (!account.getString("password").equals(request.param("password"))) {
                return refusal(0, "密码错误");
            }
            return session(account, "0");
        });
        server.route(base + "/user/sendCode.do", request -> {
            String phone = String.valueOf(request.param("phone"));
            if (!phone.matches("1\\d{10}")) {
                return code("001", "手机号码格式不正确");
            }
            codes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
            return code("000", "验证码已发送");
        });
        server.route(base + "/user/bindPhone.do", request -> {
            String phone = String.valueOf(request.param("phone"));
            JSONObject account = accounts.get(String.valueOf(request.param("username")));
            if (account == null) {
                return code("003", "账号不存在");
            }
            if (!codes.containsKey(phone) || !codes.get(phone).equals(request.param("code"))) {
                return code("002", "验证码错误");
            }
            codes.remove(phone);
            account.put("pnum", phone).put("bStatus", "true");
            return code("000", "绑定成功");
        });
    }

    static String refusal(int result, String message) throws Exception {
        return new JSONObject().put("result", result).put("message", message).toString();
    }

    /** The logged-in session: the account without its password, a timestamp and its signature. */
    static String session(JSONObject account, String isReportReg) throws Exception {
        JSONObject reply = new JSONObject(account.toString());
        reply.remove("password");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return reply.put("result", 1).put("message", "成功").put("timestamp", timestamp).put("hoverFlag", "1")
                .put("isReportReg", isReportReg)
                .put("sign", ReportRoutes.hash("MD5", reply.getInt("userId") + reply.getString("loginAccount") + timestamp))
                .toString();
    }

    static String code(String result, String message) throws Exception {
        Date now = new Date();
        return new JSONObject().put("result", result).put("message", message)
                .put("addDate", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("addTime", new SimpleDateFormat("HH:mm:ss").format(now)).toString();
    }
}
