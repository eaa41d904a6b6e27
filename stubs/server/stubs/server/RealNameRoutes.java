/*
 * Stand-in, not the real thing: the SDK server's real-name and play-time (anti-addiction) ends.
 * Each answer is computed from the request, the server's clock (China time) and what the store
 * holds: the account of the request's session, which account submitted which ID number, and when.
 *   /realName/verify.do   {authenResult: 0 pending, 1 verified, -1 refused, -2 already used; result -1 too young}
 *   /realName/state.do    {result: beginCollectData (not verified) | 0 pending | 1 verified, code, addTime, addDate, message}
 *   /realName/playTime.do {LoginOverTime: 0 tip, 1 restricted, 2 real-name required, 3 no play now; message}
 *   /realName/payCheck.do {orderResult: 1 may pay | 0 not, message: forceAuthen or the reason}
 */
package stubs.server;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import org.json.JSONObject;

import app.sdk.utils.IdCardUtils;

public class RealNameRoutes {
    /** The server's clock; a run may set another. */
    public static Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

    /** One account's submitted identity. */
    public static class Identity {
        public String name;
        public String idCard;
        public boolean pending;
        public LocalDate date;
    }

    static void install(LocalServer server, SdkServer.Store store) {
        server.route("/sdk/realName/", request -> {
            synchronized (store) {
                return answer(store, request);
            }
        });
    }

    static String answer(SdkServer.Store store, LocalServer.Request request) throws Exception {
        String account = store.sessions.get(request.param("sessionId"));
        if (account == null) {
            throw new IllegalArgumentException("请先登录");
        }
        Identity identity = store.identities.get(account);
        JSONObject answer = new JSONObject();
        switch (request.path.substring(request.path.lastIndexOf('/') + 1)) {
        case "verify.do":
            return verify(store, account, identity, request.param("name"), request.param("idCard"));
        case "state.do":
            answer.put("result", identity == null ? "beginCollectData" : identity.pending ? "0" : "1");
            answer.put("code", "yes");
            answer.put("addTime", identity == null ? "0" : "1");
            answer.put("addDate", identity == null ? "" : identity.date.toString());
            return answer.put("message", identity == null ? "1" : "0").toString();
        case "playTime.do":
            String[] notice = playTime(identity);
            return answer.put("LoginOverTime", notice[0]).put("message", notice[1]).toString();
        case "payCheck.do":
            String reason = payCheck(identity, request.param("amount"));
            return answer.put("orderResult", reason == null ? "1" : "0").put("message", reason == null ? "" : reason).toString();
        default:
            return null;
        }
    }

    static String verify(SdkServer.Store store, String account, Identity identity, String name, String idCard) throws Exception {
        JSONObject answer = new JSONObject().put("result", "");
        if (name == null || name.isEmpty() || idCard == null || !idCard.equals(IdCardUtils.validateIdCard(idCard))) {
            return answer.put("authenResult", "-1").put("authenResultMsg", "姓名或身份证号码无效").toString();
        }
        idCard = idCard.toUpperCase();
        if (identity != null || store.idCards.containsKey(idCard)) {
            return answer.put("authenResult", "-2").put("authenResultMsg", "身份证号或账号已被认证过").toString();
        }
        if (age(idCard) < 8) {
            return answer.put("result", "-1").put("authenResult", "-1").put("authenResultMsg", "年龄不符合实名认证要求").toString();
        }
        identity = new Identity();
        identity.name = name;
        identity.idCard = idCard;
        // Residence permits of Hong Kong, Macao and Taiwan residents (81, 82, 83) are checked by hand.
        identity.pending = idCard.startsWith("8");
        identity.date = LocalDate.now(clock);
        store.idCards.put(idCard, account);
        store.identities.put(account, identity);
        return answer.put("authenResult", identity.pending ? "0" : "1").put("authenResultMsg", "").toString();
    }

    /** {type, message} under the play-time rules for minors: Friday to Sunday, 20:00 to 21:00 only. */
    static String[] playTime(Identity identity) {
        if (identity == null) {
            return new String[] {"2", "根据防沉迷规定，请先完成实名认证"};
        }
        if (identity.pending) {
            return new String[] {"0", "实名认证审核中，审核通过前请适度游戏"};
        }
        if (age(identity.idCard) >= 18) {
            return new String[] {"0", ""};
        }
        LocalDateTime now = LocalDateTime.now(clock);
        DayOfWeek day = now.getDayOfWeek();
        if ((day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) && now.getHour() == 20) {
            return new String[] {"1", "您是未成年人，今日游戏时间至21:00结束"};
        }
        return new String[] {"3", "根据防沉迷规定，未成年人仅可在周五、周六、周日20:00至21:00进行游戏"};
    }

    /** Null when the account may pay the amount (yuan), else the reason. */
    static String payCheck(Identity identity, String amount) {
        if (identity == null) {
            return "forceAuthen";
        }
        if (identity.pending) {
            return "实名认证审核中，审核通过后才能充值";
        }
        int age = age(identity.idCard);
        double yuan = amount == null ? 0 : Double.parseDouble(amount);
        if (age < 8) {
            return "根据防沉迷规定，未满8周岁的用户无法充值";
        }
        if (age < 16 && yuan > 50 || age < 18 && yuan > 100) {
            return "根据防沉迷规定，您单次充值金额不能超过" + (age < 16 ? 50 : 100) + "元";
        }
        return null;
    }

    static int age(String idCard) {
        LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        return Period.between(birth, LocalDate.now(clock)).getYears();
    }
}
