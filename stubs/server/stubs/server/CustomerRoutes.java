/*
 * Stand-in, not the real thing: the SDK server's customer-service ends and the web pages of the
 * personal center. Each answer is computed from the request and what these routes stored.
 *   /api2/customer/putQuestion (HttpHelper.submitQuestion)  a feedback question with its photos
 *   /sdk/customer/createMsg    (HttpHelper.createMessage)   a picture added to a question
 *       both answer {ret: "true" | "false", msg, rows}, as QuestionInfo reads; photos arrive as
 *       Base64 images joined with "@mz@" and each is decoded and checked as an image
 *   /sdk/customer/msgList.do   an account's questions with their pictures, newest first, 10 a page
 *   /sdk/customer/prize.do     the gift codes an account holds; it draws one of each gift left
 *       these two answer {ret, msg, rows: [...]}; a refusal is an error answer, as SdkServer says
 * The web pages are plain pages that call the app's JS bridge ContactJs. The payment record page
 * (/portal/payRecord/index.do?muzhiName=) lists the account's orders in PayRoutes, newest first.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerRoutes {

    /** The questions by id, each with its account, title, type, text, photos and pictures. */
    public final Map<String, JSONObject> questions = new LinkedHashMap<>();
    /** The gifts with the codes each has left, and the codes each account holds. */
    public final Map<String, Integer> gifts = new LinkedHashMap<>();
    public final Map<String, JSONArray> codes = new LinkedHashMap<>();

    /** The script both pages use: post a form to the server, then hand each row of the answer on. */
    static final String POST = "<script>function post(path, form, each) { fetch(path, {method: 'POST', body: form,"
            + " headers: {'Content-Type': 'application/x-www-form-urlencoded'}}).then(function (r) { return r.json(); })"
            + ".then(function (m) { m.rows.forEach(each); }); }"
            + "function row(text) { var li = document.createElement('li'); li.innerText = text;"
            + " document.getElementById('list').appendChild(li); return li; }"
            + "function button(li, text, click) { var b = document.createElement('button'); b.innerText = text;"
            + " b.onclick = click; li.appendChild(b); }</script>";
    static final String NEWS_PAGE = "<html><body><h3>消息中心</h3><ul id='list'></ul>"
            + "<button onclick='ContactJs.mzBack()'>返回</button>" + POST + "<script>"
            + "function load() { document.getElementById('list').innerHTML = '';"
            + " post('/sdk/customer/msgList.do', 'page=1&username=' + encodeURIComponent(ContactJs.getUsername()),"
            + " function (q) { var li = row(q.proTitle + ' ' + q.proDetail + ' (' + q.pictures.length + ')');"
            + " button(li, '相册', function () { ContactJs.picture(q.id); });"
            + " button(li, '拍照', function () { ContactJs.takePhoto(q.id); }); }); }"
            + "function updateMsg(r) { if (r == 1) { load(); } else { row('发送失败'); } } load();</script></body></html>";
    static final String GIFT_PAGE = "<html><body><h3>礼包中心</h3><ul id='list'></ul>" + POST + "<script>"
            + "post('/sdk/customer/prize.do', 'gameId=' + ContactJs.getGameid() + '&username='"
            + " + encodeURIComponent(ContactJs.getUsername()), function (g) { var li = row(g.name + ' ' + g.code);"
            + " button(li, '复制', function () { ContactJs.copyToClipboard(g.code); }); });</script></body></html>";
    static final String REAL_NAME_PAGE = "<html><body><h3>实名认证</h3><p>%s %s</p>"
            + "<a href='usfun://center'>返回个人中心</a></body></html>";

    public static CustomerRoutes install(LocalServer server, SdkServer.Store store) {
        CustomerRoutes routes = new CustomerRoutes();
        routes.gifts.put("新手礼包", 100);
        routes.gifts.put("VIP礼包", 10);
        server.route("/api2/customer/putQuestion", request -> {
            synchronized (store) {
                return routes.putQuestion(store, request);
            }
        });
        server.route("/sdk/customer/", request -> {
            synchronized (store) {
                return routes.customer(store, request);
            }
        });
        server.route("/htmlsupport/androidH5/online.html", request -> NEWS_PAGE);
        server.route("/sdkweb/gift/gift.html", request -> GIFT_PAGE);
        server.route("/portal/realNameAuthentication/index.do", request ->
                String.format(REAL_NAME_PAGE, request.param("muzhiName"), request.param("game_id")));
        server.route("/portal/realNameAuthentication/protocol.do", request -> "<html><body><h3>征信授权书</h3></body></html>");
        server.route("/portal/payRecord/index.do", request -> record(request.param("muzhiName")));
        return routes;
    }

    private String putQuestion(SdkServer.Store store, LocalServer.Request request) throws Exception {
        String account = request.param("userAccount");
        if (!store.accounts.containsKey(account)) {
            return refused("账号不存在");
        }
        int type = Integer.parseInt(request.param("proType"));
        if (type < 1 || type > 6) {
            return refused("请选择问题分类");
        }
        String detail = request.param("proDetail");
        if (detail == null || detail.trim().isEmpty()) {
            return refused("请填写内容");
        }
        String imgs = request.param("imgs");
        JSONArray photos = new JSONArray();
        if (imgs != null && !imgs.isEmpty()) {
            for (String img : imgs.split("@mz@")) {
                JSONObject photo = image(img);
                if (photo == null) {
                    return refused("图片格式错误");
                }
                photos.put(photo);
            }
        }
        if (photos.length() > 4) {
            return refused("最多上传4张图片");
        }
        String id = "q" + (questions.size() + 1);
        questions.put(id, new JSONObject().put("id", id).put("account", account)
                .put("proTitle", request.param("proTitle")).put("proType", type).put("proDetail", detail)
                .put("roleName", request.param("roleName")).put("zoneName", request.param("zoneName"))
                .put("photos", photos).put("pictures", new JSONArray()));
        return new JSONObject().put("ret", "true").put("msg", "提交成功").put("rows", id).toString();
    }

    private String customer(SdkServer.Store store, LocalServer.Request request) throws Exception {
        switch (request.path) {
            case "/sdk/customer/createMsg": {
                String id = request.param("id");
                if (id == null || !ReportRoutes.hash("MD5", id + "SIGN_SALT_PLACEHOLDER").equals(request.param("sign"))) {
                    return refused("签名错误");
                }
                JSONObject question = questions.get(id);
                if (question == null) {
                    return refused("问题不存在");
                }
                JSONObject picture = image(request.param("proDetail"));
                if (picture == null) {
                    return refused("图片格式错误");
                }
                question.getJSONArray("pictures").put(picture.put("msgType", request.param("msgType")));
                return new JSONObject().put("ret", "true").put("msg", "发送成功").toString();
            }
            case "/sdk/customer/msgList.do": {
                String account = known(store, request);
                List<JSONObject> own = new ArrayList<>();
                for (JSONObject question : questions.values()) {
                    if (question.getString("account").equals(account)) {
                        own.add(0, question);
                    }
                }
                int page = Math.max(1, Integer.parseInt(request.param("page")));
                JSONArray rows = new JSONArray();
                for (int i = (page - 1) * 10; i < Math.min(own.size(), page * 10); i++) {
                    rows.put(own.get(i));
                }
                return new JSONObject().put("ret", true).put("msg", "").put("total", own.size()).put("curPage", page)
                        .put("rows", rows).toString();
            }
            case "/sdk/customer/prize.do": {
                String account = known(store, request);
                JSONArray held = codes.computeIfAbsent(account, name -> new JSONArray());
                for (Map.Entry<String, Integer> gift : gifts.entrySet()) {
                    boolean has = false;
                    for (int i = 0; i < held.length(); i++) {
                        has |= held.getJSONObject(i).getString("name").equals(gift.getKey());
                    }
                    if (!has && gift.getValue() > 0) {
                        gift.setValue(gift.getValue() - 1);
                        held.put(new JSONObject().put("name", gift.getKey())
                                .put("code", String.format("%s-%08X", request.param("gameId"), new Random().nextInt())));
                    }
                }
                return new JSONObject().put("ret", true).put("msg", "").put("rows", held).toString();
            }
            default:
                return null;
        }
    }

    /** The payment record page: the account's orders, newest first, or a plain "no records" page. */
    private static String record(String account) throws Exception {
        StringBuilder rows = new StringBuilder();
        synchronized (PayRoutes.orders) {
            for (JSONObject order : PayRoutes.orders.values()) {
                if (order.getString("account").equals(account)) {
                    rows.insert(0, String.format("<li>%s %s ￥%d %s %s</li>", order.getString("payNo"), order.optString("product"),
                            order.getInt("amount"), order.getBoolean("paid") ? "已支付" : "未支付", order.getString("time")));
                }
            }
        }
        return "<html><body><h3>消费记录</h3>" + (rows.length() == 0 ? "<p>暂无消费记录</p>" : "<ul>" + rows + "</ul>") + "</body></html>";
    }

    private static String known(SdkServer.Store store, LocalServer.Request request) {
        String account = request.param("username");
        if (!store.accounts.containsKey(account)) {
            throw new IllegalArgumentException("账号不存在");
        }
        return account;
    }

    /** The Base64 text decoded as an image: its width and height, or null when it is none. */
    private static JSONObject image(String base64) throws Exception {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            return image == null ? null : new JSONObject().put("width", image.getWidth()).put("height", image.getHeight());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String refused(String reason) throws Exception {
        return new JSONObject().put("ret", "false").put("msg", reason).toString();
    }
}
