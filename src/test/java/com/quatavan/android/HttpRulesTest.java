package com.quatavan.android;

import com.brplug.okhttp3.FormBody;
import com.brplug.okhttp3.MultipartBody;
import com.brplug.okhttp3.OkHttpClient;
import com.brplug.okhttp3.Request;
import com.brplug.okhttp3.Response;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.error.YWResponseException;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The rules under every job, through the SDK's own OkHttpClient against a recording server. */
public class HttpRulesTest extends SdkTestBase {
    private static final List<Map<String, String>> seen = new CopyOnWriteArrayList<>();
    private static HttpServer one, two;

    @Before
    public void serve() throws IOException {
        if (one == null) {
            one = start();
            two = start();
        }
        seen.clear();
    }

    private static HttpServer start() throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", HttpRulesTest::answer);
        s.start();
        return s;
    }

    private static String url(HttpServer s, String path) {
        return "http://127.0.0.1:" + s.getAddress().getPort() + path;
    }

    private static void answer(HttpExchange ex) throws IOException {
        Map<String, String> r = new HashMap<>();
        String path = ex.getRequestURI().getPath();
        r.put("method", ex.getRequestMethod());
        r.put("path", path);
        r.put("query", ex.getRequestURI().getRawQuery());
        r.put("port", "" + ex.getLocalAddress().getPort());
        r.put("token", ex.getRequestHeaders().getFirst("X-Token"));
        r.put("referer", ex.getRequestHeaders().getFirst("Referer"));
        r.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        for (int c; (c = in.read()) >= 0; ) {
            body.write(c);
        }
        r.put("body", body.toString("UTF-8"));
        seen.add(r);
        int status = 200;
        String answer = "{\"code\":1,\"msg\":\"ok\",\"data\":{}}";
        if (path.equals("/same") || path.equals("/other")) {
            ex.getResponseHeaders().set("Location", path.equals("/same") ? "/echo" : url(two, "/echo"));
            status = 302;
        } else if (path.equals("/fail") || path.equals("/flaky") && seen.size() < 3) {
            status = 503;
        } else if (path.equals("/refuse")) {
            answer = "{\"code\":0,\"msg\":\"X\"}";
        } else if (path.equals("/garbage")) {
            answer = "<html>";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static class Recorder extends YWHttpListener {
        volatile boolean done;
        Throwable error;
        String message;

        @Override
        protected void onSuccess(Response response) throws Throwable {
            checkSuccess(response);
            done = true;
        }

        @Override
        protected void onFailure(Throwable throwable, String errorMessage) {
            error = throwable;
            message = errorMessage;
            done = true;
        }
    }

    private static Map<String, String> request(String method) {
        for (Map<String, String> r : seen) {
            if (r.get("method").equals(method)) return r;
        }
        throw new AssertionError(method + " not seen: " + seen);
    }

    /** The SDK's own OkHttpClient. */
    private static OkHttpClient client() throws Exception {
        Field field = YWUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        return (OkHttpClient) field.get(null);
    }

    private static Response send(Request.Builder request) throws Exception {
        return client().newCall(request.build()).execute();
    }

    @Test
    public void commonFieldsJoinPostBodiesOnly() throws Exception {
        Recorder post = new Recorder(), get = new Recorder();
        YWUtils.httpPost(url(one, "/echo"), new YWHashMap("a", "1"), post);
        YWUtils.httpGet(url(one, "/echo"), new YWHashMap("q", "2"), get);
        await(() -> post.done && get.done);
        assertNull(post.message, post.error);
        assertNull(get.message, get.error);
        String form = request("POST").get("body");
        assertTrue(form, form.startsWith("a=1&") && form.contains("&appId=test-app&appKey=test-key&"));
        assertEquals("q=2", request("GET").get("query"));
        assertEquals("", request("GET").get("body"));
        Response head = send(new Request.Builder().url(url(one, "/echo")).head());
        assertEquals(200, head.code());
        head.close();

        seen.clear();
        send(new Request.Builder().url(url(one, "/echo")).post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", "payload").build())).close();
        String parts = request("POST").get("body");
        assertTrue(request("POST").get("type"), request("POST").get("type").startsWith("multipart/form-data"));
        assertTrue(parts, parts.matches("(?s).*name=\"file\".*\r\n\r\npayload\r\n.*"));
        assertTrue(parts, parts.matches("(?s).*name=\"appId\".*\r\n\r\ntest-app\r\n.*"));
    }

    @Test
    public void redirectKeepsHeadersOnlyOnTheSameOrigin() throws Exception {
        FormBody form = new FormBody.Builder().add("a", "1").build();
        Response same = send(new Request.Builder().url(url(one, "/same")).header("X-Token", "t").post(form));
        assertEquals(200, same.code());
        same.close();
        assertEquals(2, seen.size());
        Map<String, String> followed = seen.get(1);
        assertEquals("/echo", followed.get("path"));
        assertEquals("POST", followed.get("method"));
        assertEquals("t", followed.get("token"));
        assertEquals(url(one, "/same"), followed.get("referer"));
        assertTrue(followed.get("body"), followed.get("body").startsWith("a=1&"));

        seen.clear();
        send(new Request.Builder().url(url(one, "/other")).header("X-Token", "t").post(form)).close();
        assertEquals(2, seen.size());
        followed = seen.get(1);
        assertEquals("" + two.getAddress().getPort(), followed.get("port"));
        assertNull(followed.get("token"));
        assertEquals(url(one, "/other"), followed.get("referer"));
    }

    @Test
    public void nonSuccessAndTimeoutsAreRetriedUntilSuccessOrMaxRetry() throws Exception {
        Response failed = send(new Request.Builder().url(url(one, "/fail")));
        assertEquals(503, failed.code());
        failed.close();
        assertEquals(SdkConstants.MAX_RETRY + 1, seen.size());

        seen.clear();
        Response flaky = send(new Request.Builder().url(url(one, "/flaky")));
        assertEquals(200, flaky.code());
        flaky.close();
        assertEquals(3, seen.size());

        int[] calls = {0};
        OkHttpClient timingOut = client().newBuilder().addInterceptor(chain -> {
            calls[0]++;
            throw new SocketTimeoutException("timeout");
        }).build();
        try {
            timingOut.newCall(new Request.Builder().url(url(one, "/echo")).build()).execute();
            fail();
        } catch (SocketTimeoutException expected) {
            assertEquals(SdkConstants.MAX_RETRY + 1, calls[0]);
        }
    }

    @Test
    public void checkSuccessTurnsRefusalAndGarbageIntoFailures() throws Exception {
        Recorder refused = new Recorder(), garbage = new Recorder();
        YWUtils.httpPost(url(one, "/refuse"), new YWHashMap(), refused);
        YWUtils.httpPost(url(one, "/garbage"), new YWHashMap(), garbage);
        await(() -> refused.done && garbage.done);
        assertTrue(String.valueOf(refused.error), refused.error instanceof YWResponseException);
        assertEquals("X", refused.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.quatavan_analyze_failed),
                garbage.message);
    }
}
