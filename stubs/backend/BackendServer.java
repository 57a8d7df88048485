// Stand-in for the app's backend (SealHttpAction.BXC_PRE_BASE_URL and the :8089 update host),
// which can't be had here. It keeps users, tokens, SMS codes, care applications, points,
// emergency contacts, plans and orders in memory and computes every answer from them. The JVM's
// proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N) sends the app's requests to it.
// Billing is a stand-in too: an order stays unpaid unless a test calls markPaid.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    /** The key the app's AES.encryptToBase64 uses for sendSms's data. */
    static final String SMS_KEY = "YOUR_16_BYTE_KEY";
    public static final String DEMO_PHONE = "13800000000";
    static final int DEMO_ID = 999999999;

    private static BackendServer running;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCode = new HashMap<>();
    private final List<JSONObject> applies = new ArrayList<>();
    private final Map<String, List<JSONObject>> points = new HashMap<>();
    private final Map<String, List<JSONObject>> urgents = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int nextId = 1;
    private int nextUserCode = 10001;
    private JSONObject latestVersion;
    private byte[] apk = new byte[0];
    private boolean apkChunked;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        reset();
    }

    /** Starts the server on 127.0.0.1:port, once per class loader. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            running = new BackendServer(port);
        }
        return running;
    }

    /** Forgets everything but the plans; the latest app version is the installed one (code 1). */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        lastSmsCode.clear();
        applies.clear();
        points.clear();
        urgents.clear();
        orders.clear();
        setLatestVersion("1.0", 1, "", false, new byte[0]);
        apkChunked = false;
    }

    // ---- what only a test (or the person running the start command) may do ----

    /** The last SMS code sent to a phone, as a person would read it on that phone. */
    public synchronized String smsCodeFor(String phone) {
        return lastSmsCode.get(phone);
    }

    /** The payment provider's confirmation: marks the order paid and makes its buyer VIP. */
    public synchronized void markPaid(String outTradeNo) throws JSONException {
        JSONObject order = orders.get(outTradeNo);
        order.put("paid", true);
        JSONObject user = users.get(order.getString("phone"));
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_YEAR, order.getInt("days"));
        user.put("vipState", "1");
        user.put("vipDay", String.valueOf(order.getInt("days")));
        user.put("vipTime", format(until.getTimeInMillis()));
    }

    public synchronized void setLatestVersion(String name, int code, String notice, boolean force, byte[] apkBytes) {
        try {
            latestVersion = new JSONObject().put("versionName", name).put("versionCode", String.valueOf(code))
                    .put("notice", notice).put("forceUpdate", force ? "1" : "0")
                    .put("apkUrl", "http://api-server.example:8089/apk/app-" + code + ".apk");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        apk = apkBytes;
    }

    /** Sends the APK chunked, with no Content-Length, as some download servers do. */
    public synchronized void setApkChunked(boolean chunked) {
        apkChunked = chunked;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        boolean chunked = false;
        try {
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseForm(body));
            }
            JSONObject json = contentType != null && contentType.startsWith("application/json") && !body.isEmpty()
                    ? new JSONObject(body) : new JSONObject();
            String token = String.valueOf(ex.getRequestHeaders().getFirst("token"));
            String me;
            synchronized (this) {
                me = tokens.get(token);
            }
            if (path.startsWith("/apk/")) {
                synchronized (this) {
                    reply = apk;
                    chunked = apkChunked;
                }
                type = "application/vnd.android.package-archive";
                if (reply == null) { // setLatestVersion gave no file
                    status = 404;
                    reply = new byte[0];
                }
            } else if (path.startsWith("/h5/")) {
                reply = ("<html><head><meta charset=\"utf-8\"><title>" + path.substring(4)
                        + "</title></head><body><h1>" + path.substring(4) + "</h1></body></html>").getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else {
                JSONObject answer;
                synchronized (this) {
                    answer = route(path, query, json, me, token);
                }
                if (answer == null) {
                    status = 404;
                    answer = fail("404", "no such path " + path);
                }
                reply = answer.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, chunked ? 0 : reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject route(String path, Map<String, String> q, JSONObject json, String me, String token) throws Exception {
        switch (path) {
            case "/task/appUpdate":
                return ok(latestVersion);
            case "/user/sendSms":
                return sendSms(q.get("data"));
            case "/user/phoneLogin":
                return login(q.get("userPhone"), q.get("code"), q.get("smsLsh"));
            case "/dw/getCareUserAgreeList":
                return careList(me);
            case "/dw/getUserDingWeiList":
                // The demo's trace is free to everyone, logged in or not.
                if (DEMO_PHONE.equals(json.optString("userPhone"))) {
                    return trace(DEMO_PHONE, json);
                }
                break;
            case "/pay/getPaySpecs":
                return ok(new JSONArray()
                        .put(spec("1", "月度会员", 1990, 30))
                        .put(spec("2", "年度会员", 9900, 365))
                        .put(spec("3", "永久会员", 19900, 36500)));
            case "/pay/getPayTypeList":
                return ok(new JSONArray()
                        .put(new JSONObject().put("configId", "1").put("payType", "WeiXin").put("payName", "微信支付").put("title", "app"))
                        .put(new JSONObject().put("configId", "2").put("payType", "AliPay").put("payName", "支付宝").put("title", "app")));
            default:
        }
        if (!path.startsWith("/user/") && !path.startsWith("/dw/") && !path.startsWith("/pay/")) {
            return null;
        }
        if (me == null || !users.containsKey(me)) {
            return fail("401", "登录已失效，请重新登录");
        }
        JSONObject user = users.get(me);
        switch (path) {
            case "/user/getUserData":
                return ok(userReply(me, token));
            case "/user/updateUserData":
                for (String key : new String[]{"userName", "gender", "birthDay", "userUrl"}) {
                    user.put(key, json.optString(key));
                }
                return ok(null, "修改成功");
            case "/user/updatePwd":
                if (json.optString("passWord").isEmpty()) {
                    return fail("500", "密码不能为空");
                }
                user.put("passWord", json.getString("passWord"));
                return ok(null, "密码修改成功");
            case "/user/removeAccount":
                if (!me.equals(json.optString("userPhone"))) {
                    return fail("500", "只能注销自己的账号");
                }
                users.remove(me);
                tokens.values().removeIf(me::equals);
                urgents.remove(me);
                points.remove(me);
                for (Iterator<JSONObject> it = applies.iterator(); it.hasNext(); ) {
                    JSONObject a = it.next();
                    if (me.equals(a.getString("createUserPhone")) || me.equals(a.getString("relationUserPhone"))) {
                        it.remove();
                    }
                }
                return ok(null, "账号已注销");
            case "/dw/addCareUserApply":
                return addApply(me, q.get("userPhone"), q.get("remarks"));
            case "/dw/getCareUserApply":
                JSONArray mine = new JSONArray();
                String side = "1".equals(q.get("type")) ? "createUserPhone" : "relationUserPhone";
                for (JSONObject a : applies) {
                    if (me.equals(a.getString(side))) {
                        mine.put(a);
                    }
                }
                return ok(mine);
            case "/dw/addCareUserAgree":
                for (JSONObject a : applies) {
                    if (String.valueOf(a.getInt("id")).equals(q.get("id")) && me.equals(a.getString("relationUserPhone"))) {
                        a.put("userState", q.get("status"));
                        return ok(null, "操作成功");
                    }
                }
                return fail("500", "申请不存在");
            case "/dw/uploadPoints":
                list(points, me).add(new JSONObject().put("latitude", json.getDouble("latitude"))
                        .put("longitude", json.getDouble("longitude")).put("address", json.optString("address"))
                        .put("createTime", format(System.currentTimeMillis())));
                return ok(null, "上传成功");
            case "/dw/getUserDingWeiList":
                return trace(me, json);
            case "/dw/addUrgentUser":
                String phone = json.optString("urgentPhone");
                if (!phone.matches("1[3-9]\\d{9}")) {
                    return fail("500", "手机号格式不正确");
                }
                for (JSONObject u : list(urgents, me)) {
                    if (phone.equals(u.getString("urgentPhone"))) {
                        return fail("500", "该紧急联系人已存在");
                    }
                }
                list(urgents, me).add(new JSONObject().put("id", String.valueOf(nextId++)).put("urgentPhone", phone));
                return ok(null, "添加成功");
            case "/dw/getUrgentUserList":
                return ok(new JSONArray(list(urgents, me)));
            case "/dw/deleteUrgentUser":
                boolean removed = list(urgents, me).removeIf(u -> u.optString("id").equals(json.optString("id")));
                return removed ? ok(null, "删除成功") : fail("500", "紧急联系人不存在");
            case "/pay/unifiedOrder":
                return order(me, json);
            case "/pay/queryOrder":
                JSONObject order = orders.get(json.optString("outTradeNo"));
                if (order == null || !me.equals(order.getString("phone"))) {
                    return fail("500", "订单不存在");
                }
                return ok(new JSONObject().put("outTradeNo", json.optString("outTradeNo"))
                        .put("tradeState", order.getBoolean("paid") ? "SUCCESS" : "NOTPAY"));
            default:
                return null;
        }
    }

    private JSONObject sendSms(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SMS_KEY.getBytes("UTF-8"), "AES"));
        JSONObject request = new JSONObject(new String(cipher.doFinal(java.util.Base64.getDecoder().decode(data)), "UTF-8"));
        String phone = request.getString("userPhone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return fail("500", "手机号格式不正确");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        String smsLsh = UUID.randomUUID().toString();
        smsCodes.put(smsLsh, new String[]{phone, code});
        lastSmsCode.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok(new JSONObject().put("smsLsh", smsLsh), "发送成功");
    }

    private JSONObject login(String phone, String code, String smsLsh) throws JSONException {
        String[] sent = smsCodes.get(smsLsh);
        if (sent == null || !sent[0].equals(phone) || !sent[1].equals(code)) {
            return fail("500", "验证码错误");
        }
        smsCodes.remove(smsLsh);
        if (!users.containsKey(phone)) {
            users.put(phone, new JSONObject().put("userCode", String.valueOf(nextUserCode++)).put("userPhone", phone)
                    .put("userName", "").put("userUrl", "").put("vipState", "0").put("vipTime", "").put("vipDay", "0")
                    .put("gender", "").put("birthDay", "").put("createTime", String.valueOf(System.currentTimeMillis())));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        return ok(userReply(phone, token), "登录成功");
    }

    private JSONObject userReply(String phone, String token) throws JSONException {
        JSONObject info = new JSONObject(users.get(phone).toString());
        info.remove("passWord");
        return new JSONObject().put("token", token).put("userInfo", info);
    }

    /** The demo person, then everyone who agreed to share with the caller. */
    private JSONObject careList(String me) throws JSONException {
        JSONArray list = new JSONArray().put(careRow(DEMO_ID, new JSONObject().put("userCode", "0").put("userPhone", DEMO_PHONE)
                .put("userName", "示例").put("userUrl", "").put("vipTime", "").put("createTime", "0"), "示例"));
        if (me != null) {
            for (JSONObject a : applies) {
                JSONObject other = users.get(a.getString("relationUserPhone"));
                if (me.equals(a.getString("createUserPhone")) && "2".equals(a.getString("userState")) && other != null) {
                    list.put(careRow(a.getInt("id"), other, a.getString("remarks")));
                }
            }
        }
        return ok(list);
    }

    private JSONObject careRow(int id, JSONObject user, String remarks) throws JSONException {
        return new JSONObject().put("id", id).put("userCode", user.getString("userCode"))
                .put("userPhone", user.getString("userPhone")).put("userName", user.getString("userName"))
                .put("userUrl", user.getString("userUrl")).put("openId", "").put("createTime", user.getString("createTime"))
                .put("apkNo", "20210127").put("vipTime", user.getString("vipTime")).put("remarks", remarks);
    }

    private JSONObject addApply(String me, String phone, String remarks) throws JSONException {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return fail("500", "手机号格式不正确");
        }
        if (phone.equals(me)) {
            return fail("500", "不能添加自己为关心的人");
        }
        if (!"1".equals(users.get(me).getString("vipState"))) {
            return fail("500", "开通会员后才能添加关心的人");
        }
        for (JSONObject a : applies) {
            if (me.equals(a.getString("createUserPhone")) && phone.equals(a.getString("relationUserPhone"))
                    && !"1".equals(a.getString("userState"))) {
                return fail("500", "已向对方发送过申请");
            }
        }
        applies.add(new JSONObject().put("id", nextId++).put("createUserPhone", me).put("relationUserPhone", phone)
                .put("createTime", String.valueOf(System.currentTimeMillis())).put("remarks", remarks == null ? "" : remarks)
                .put("userState", "0"));
        return ok(null, "申请已发送");
    }

    /** The caller's own points (the demo's for the demo phone), or those of someone who agreed to share with the caller. */
    private JSONObject trace(String me, JSONObject json) throws Exception {
        String phone = json.optString("userPhone");
        boolean allowed = phone.equals(me);
        for (JSONObject a : applies) {
            allowed |= me.equals(a.getString("createUserPhone")) && phone.equals(a.getString("relationUserPhone"))
                    && "2".equals(a.getString("userState"));
        }
        if (!allowed) {
            return fail("403", "对方未授权您查看其位置");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long from = f.parse(json.getString("startTime")).getTime();
        long to = f.parse(json.getString("endTime")).getTime();
        List<JSONObject> stored = phone.equals(DEMO_PHONE) ? demoTrace(from, to) : list(points, phone);
        JSONArray inRange = new JSONArray();
        for (JSONObject p : stored) {
            long t = f.parse(p.getString("createTime")).getTime();
            if (t >= from && t <= to) {
                inRange.put(p);
            }
        }
        return ok(inRange);
    }

    /** The demo person walks east along a line, one point every ten minutes of the range. */
    private List<JSONObject> demoTrace(long from, long to) throws JSONException {
        List<JSONObject> walk = new ArrayList<>();
        for (long t = from, i = 0; t <= to; t += 600000, i++) {
            walk.add(new JSONObject().put("latitude", 39.9087 + i * 0.0002).put("longitude", 116.3975 + i * 0.0005)
                    .put("address", "北京市东城区").put("createTime", format(t)));
        }
        return walk;
    }

    private JSONObject order(String me, JSONObject json) throws JSONException {
        String specsId = json.optString("specsId");
        int days = "1".equals(specsId) ? 30 : "2".equals(specsId) ? 365 : "3".equals(specsId) ? 36500 : -1;
        if (days < 0) {
            return fail("500", "套餐不存在");
        }
        String outTradeNo = "LP" + System.currentTimeMillis() + random.nextInt(1000);
        orders.put(outTradeNo, new JSONObject().put("phone", me).put("days", days).put("paid", false));
        String payUrl = "WeiXin".equals(json.optString("returnUrl"))
                ? new JSONObject().put("appId", "wx0000000000000000").put("nonceStr", UUID.randomUUID().toString().substring(0, 16))
                .put("packageValue", "Sign=WXPay").put("partnerId", "1900000000").put("prepayId", "wx" + outTradeNo)
                .put("sign", "MD5").put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("extData", outTradeNo).toString()
                : "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + outTradeNo
                + "&subject=" + json.optString("body");
        return ok(new JSONObject().put("outTradeNo", outTradeNo).put("payUrl", payUrl));
    }

    // ---- helpers ----

    private static JSONObject spec(String id, String name, int fen, int days) throws JSONException {
        return new JSONObject().put("id", id).put("specsName", name).put("specsMoney", fen).put("specsDay", days);
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> map, String key) {
        return map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static JSONObject ok(Object data) throws JSONException {
        return ok(data, "成功");
    }

    private static JSONObject ok(Object data, String message) throws JSONException {
        return new JSONObject().put("code", "200").put("message", message).put("data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject fail(String code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(millis);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
