// Stand-in for the SDK's server (init, sign-in, roles, orders, real-name, redirects) on 127.0.0.1.
package com.quatavan.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/** Answers {"code": 1|0, "msg": ..., "data": {...}}, each computed from the request. */
public class SdkServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Type FLAT = new TypeToken<Map<String, String>>() { }.getType();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /** orderNum -> {money in fen, product name}. */
    private final Map<String, String[]> orders = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getHost());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            if (key.startsWith("GET ")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                String[] order = orders.get(v(q, "orderNum"));
                if (key.equals("GET /pay") && order != null) {
                    send(ex, 200, "text/html; charset=utf-8", page("订单支付", "<p>订单号: " + html(v(q, "orderNum"))
                            + "</p><p>商品: " + html(order[1]) + "</p><p>金额: ¥"
                            + new BigDecimal(order[0]).movePointLeft(2).toPlainString() + " (" + order[0]
                            + "分)</p><p>状态: 未支付</p>"));
                } else if (key.equals("GET /float/user")) {
                    send(ex, 200, "text/html; charset=utf-8", page("用户中心", "<p>账号: <span id=\"a\">"
                            + html(v(q, "account")) + "</span></p>"
                            + button("复制账号", "copyTextJS(document.getElementById('a').textContent)")
                            + button("实名认证", "bindIdentifyJS()") + button("切换账号", "changeAccountJS()")
                            + button("关闭", "exitWebViewJS()")));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", key.equals("GET /pay") ? "订单不存在" : "Not Found");
                }
                return;
            }
            Map<String, Object> data;
            String msg = "成功";
            int code = 1;
            try {
                data = api(key, form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            } catch (Refused e) {
                data = Collections.emptyMap();
                msg = e.getMessage();
                code = 0;
            }
            if (data == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found");
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(map("code", code, "msg", msg, "data", data)));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The data of a POST's answer; null for an unknown path. */
    private Map<String, Object> api(String key, Map<String, String> f) throws IOException {
        switch (key) {
            case "POST /init":
                need(!v(f, "appId").isEmpty(), "appId不能为空");
                need(!v(f, "appKey").isEmpty(), "appKey不能为空");
                return map("gameId", gameId(v(f, "appId")), "channelId", v(f, "channelCode"), "loginMode", "0",
                        "sdkTitle", "游戏中心");
            case "POST /login/user":
                need(!v(f, "account").isEmpty(), "账号不能为空");
                need(!v(f, "password").isEmpty(), "密码不能为空");
                return login(v(f, "account"), v(f, "appId"));
            case "POST /login/platform":
                need(!v(f, "userData").isEmpty(), "渠道用户数据不能为空");
                return login("u" + sha("platform:" + v(f, "userData")).substring(0, 12), v(f, "appId"));
            case "POST /game_role":
                need(!v(f, "roleId").isEmpty(), "角色ID不能为空");
                need(!v(f, "serverId").isEmpty(), "区服ID不能为空");
                need(v(f, "gender").matches("-?\\d{1,9}"), "性别无效");
                need(v(f, "roleEvent").matches("-?\\d{1,9}"), "角色事件无效");
                return map("roleId", v(f, "roleId"), "roleEvent", Integer.parseInt(v(f, "roleEvent")));
            case "POST /game/order_info":
                String fen = v(f, "productPrice");
                need(fen.matches("\\d+") && !fen.matches("0+"), "商品价格无效");
                String orderNum = System.currentTimeMillis() + String.format("%04d", seq.incrementAndGet());
                orders.put(orderNum, new String[]{fen, v(f, "productName")});
                return map("payModel", "1", "orderNum", orderNum, "orderMoneyFen", fen,
                        "mainPayData", map("payUrl", getHost() + "/pay?orderNum=" + orderNum));
            case "POST /logout":
                need(!v(f, "userToken").isEmpty(), "未登录");
                return map();
            case "POST /info/identify_set":
                String id = v(f, "identify");
                need(!v(f, "realName").isEmpty(), "姓名不能为空");
                need(id.matches("\\d{17}[\\dXx]"), "身份证号无效");
                LocalDate birth;
                try {
                    birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    throw new Refused("身份证号无效");
                }
                need(!birth.isAfter(LocalDate.now()), "身份证号无效");
                return map("isAdult", birth.plusYears(18).isAfter(LocalDate.now()) ? "0" : "1");
            case "POST /game/sdk/identify":
                need(!v(f, "platformOpenId").isEmpty(), "platformOpenId不能为空");
                return map();
            case "POST /handle_request":
                return map("urlResData", Base64.getEncoder().encodeToString(fetch(f)));
            default:
                return null;
        }
    }

    private Map<String, Object> login(String account, String appId) throws IOException {
        Object item = map("name", "用户中心", "iconA", "", "iconB", "",
                "url", getHost() + "/float/user?account=" + URLEncoder.encode(account, "UTF-8"));
        return map("userData", map("account", account,
                        "userId", String.valueOf(Long.parseLong(sha("uid:" + account).substring(0, 12), 16)),
                        "userToken", sha("user:" + account).substring(0, 32),
                        "gameToken", sha("game:" + account).substring(0, 32),
                        "isShowPhone", "0", "isShowIdentify", "0", "closeTrumpet", "0"),
                "gameData", map("gameName", "游戏" + gameId(appId)),
                "floatItemData", Collections.singletonList(item), "noticeData", Collections.emptyList());
    }

    /** Fetches the decoded url, which must be on this machine's loopback. */
    private static byte[] fetch(Map<String, String> f) throws IOException {
        String type = v(f, "type");
        String url;
        String body;
        Map<String, String> headers;
        Map<String, String> data;
        URL u;
        try {
            url = unbase64(v(f, "url"));
            headers = object(unbase64(v(f, "headers")));
            body = unbase64(v(f, "data"));
            data = object(body);
            u = new URL(url);
        } catch (Exception e) {
            throw new Refused("请求参数无效");
        }
        String h = u.getHost();
        need(u.getProtocol().matches("https?") && (h.equalsIgnoreCase("localhost")
                || h.matches("127(\\.\\d{1,3}){3}")), "只允许请求本机地址");
        need(type.matches("get|postForm|postJson"), "请求类型无效");
        if (!type.equals("postJson")) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : data.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            body = sb.toString();
        }
        if (type.equals("get") && !body.isEmpty()) {
            u = new URL(url + (u.getQuery() == null ? "?" : "&") + body);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            for (Map.Entry<String, String> e : headers.entrySet()) {
                c.setRequestProperty(e.getKey(), e.getValue());
            }
            if (!type.equals("get")) {
                if (c.getRequestProperty("Content-Type") == null) {
                    c.setRequestProperty("Content-Type", type.equals("postJson") ? "application/json; charset=utf-8"
                            : "application/x-www-form-urlencoded; charset=utf-8");
                }
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] res = in == null ? new byte[0] : read(in);
            c.disconnect();
            return res;
        } catch (IOException e) {
            throw new Refused("请求失败: " + e.getMessage());
        }
    }

    private static void need(boolean ok, String msg) {
        if (!ok) {
            throw new Refused(msg);
        }
    }

    private static String v(Map<String, String> f, String key) {
        String s = f.get(key);
        return s == null ? "" : s.trim();
    }

    private static String gameId(String appId) {
        return String.valueOf(Long.parseLong(sha("appId:" + appId).substring(0, 5), 16));
    }

    private static String sha(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String unbase64(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    /** A flat JSON object of plain values (as the SDK sends headers and data); "" is empty. */
    private static Map<String, String> object(String s) {
        Map<String, String> m = s.trim().isEmpty() ? null : GSON.<Map<String, String>>fromJson(s, FLAT);
        return m == null ? new LinkedHashMap<>() : m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String button(String text, String call) {
        return "<p><button onclick=\"window.appAndroidJS." + call + "\">" + text + "</button></p>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    /** A refusal: answered as code 0 with its message. */
    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }
}
