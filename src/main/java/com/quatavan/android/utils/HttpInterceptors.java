/*
 * Supplies three OkHttp interceptors with their helpers. A debug-only logger prints the request
 * line, headers and body, turning multipart bodies into JSON, then the response timing, headers
 * and body. A body rewriter appends a fixed set of SDK, app, device and user fields to form or
 * multipart bodies of requests other than GET and HEAD. A retry wrapper resends on socket timeout,
 * follows 3xx Location headers itself, then resends the original request while the response is
 * unsuccessful. The interceptors keep no state between calls and read SdkConfig and device values
 * on each request.
 */
package com.quatavan.android.utils;

import com.brplug.okhttp3.FormBody;
import com.brplug.okhttp3.HttpUrl;
import com.brplug.okhttp3.Interceptor;
import com.brplug.okhttp3.MediaType;
import com.brplug.okhttp3.MultipartBody;
import com.brplug.okhttp3.Request;
import com.brplug.okhttp3.RequestBody;
import com.brplug.okhttp3.Response;
import com.brplug.okhttp3.ResponseBody;
import com.brplug.okio.Buffer;
import com.brplug.okio.BufferedSource;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.SdkConstants;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HttpInterceptors {
    /**
     * Caps redirect hops in retryInterceptor; the post-increment in the loop test lets exactly 20
     * redirects be followed before a 3xx response is returned as is.
     */
    private static final int MAX_FOLLOW_UPS = 20;

    public static Interceptor loggingInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Outside debug mode the request passes through untouched and nothing is buffered.
                if (!SdkConfig.isDebug()) return chain.proceed(chain.request());
                Request request = chain.request();
                RequestBody requestBody = request.body();

                YWLogger.d("=> %s: %s", request.method(), request.url());
                for (String name : request.headers().names())
                    YWLogger.d("=> %s: %s", name, request.header(name));

                String requestMessage = null;
                if (YWUtils.isNotEmpty(requestBody)) {
                    Buffer buffer = new Buffer();
                    // Copies the body bytes into a local Buffer for logging; the RequestBody
                    // itself is still sent by chain.proceed below.
                    requestBody.writeTo(buffer);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = requestBody.contentType();
                    if (YWUtils.isNotEmpty(contentType))
                        charset = contentType.charset(Charset.forName("UTF-8"));
                    if (YWUtils.isEmpty(charset))
                        charset = Charset.forName("UTF-8");
                    requestMessage = formDataToJson(buffer.readString(charset));
                }
                YWLogger.d("=> %s", YWUtils.fmtNull(requestMessage));

                long t1 = System.nanoTime();
                Response response = chain.proceed(request);
                long msCost = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t1);

                ResponseBody responseBody = response.body();
                BufferedSource source = responseBody.source();
                // Requesting Long.MAX_VALUE buffers the whole body up to EOF; reading from a clone
                // of that buffer leaves the original bytes unread, so the caller can still consume
                // the body.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.getBuffer();
                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = responseBody.contentType();
                if (YWUtils.isNotEmpty(contentType)) {
                    try {
                        charset = contentType.charset(Charset.forName("UTF-8"));
                    } catch (UnsupportedCharsetException e) {
                        charset = Charset.forName("UTF-8");
                    }
                }
                if (YWUtils.isEmpty(charset))
                    charset = Charset.forName("UTF-8");
                String responseMessage = buffer.clone().readString(charset);
                YWLogger.d("=> %dms <=", msCost);

                for (String name : response.headers().names())
                    YWLogger.d("<= %s: %s", name, response.header(name));
                YWLogger.d("<= %s", responseMessage);
                return response;
            }
        };
    }

    private static String formDataToJson(String data) {
        // Matches one multipart part: the boundary line, a header line carrying name="...", one
        // further header line, a blank line, then the value up to the next line break. Group 1 is
        // the name, group 2 the value; since "." excludes \r and \n, each .* stays on one line.
        String pattern = "--.*\r\n.* name=\"([^\"]+)\"\r\n.*\r\n[ ]*\r\n([^\r\n]*)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(data);
        try {
            JSONObject root = new JSONObject();
            // For example "--b\r\nContent-Disposition: form-data; name=\"uid\"\r\nContent-Length:
            // 2\r\n\r\n42" becomes {"uid":"42"}; a repeated name keeps the last value, and a body
            // with no matching part, such as a URL-encoded form, is logged as {}.
            while (m.find()) {
                String key = m.group(1);
                String value = m.group(2);
                root.put(key, value);
            }
            data = root.toString();
        } catch (Throwable e) {
            // On failure the raw body text is returned unchanged for logging.
            YWLogger.e(e, "Conversion failed");
        }
        return data;
    }

    public static Interceptor requestBodyInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                RequestBody originBody = request.body();
                RequestBody body = null;
                // Only requests other than GET and HEAD get the common fields. Those two are rebuilt
                // with a null body, as OkHttp allows them no body.
                String method = request.method().toUpperCase();
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    // A missing body, or any body that is neither form nor multipart, is replaced
                    // by a form holding only the common fields, so raw content such as JSON is not
                    // sent; form and multipart bodies keep their entries and gain the common ones.
                    if (YWUtils.isEmpty(originBody))
                        body = addCommonFields(new FormBody.Builder().build());
                    else if (originBody instanceof FormBody)
                        body = addCommonFields((FormBody) originBody);
                    else if (originBody instanceof MultipartBody)
                        body = addCommonParts((MultipartBody) originBody);
                    else body = addCommonFields(new FormBody.Builder().build());
                }
                request = request.newBuilder()
                        .url(request.url())
                        .method(request.method(), body)
                        .build();

                return chain.proceed(request);
            }
        };
    }

    private static MultipartBody addCommonParts(MultipartBody multipartBody) {
        // The copy is always multipart/form-data with a new boundary, whatever subtype the
        // original used; original parts keep their order ahead of the appended ones.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < multipartBody.size(); ++i)
            builder.addPart(multipartBody.part(i));

        // Names are not de-duplicated: if the caller already sent appId, the body carries two
        // appId parts.
        builder.addFormDataPart("appId", YWUtils.fmtNull(SdkConfig.getAppId()))
                .addFormDataPart("appKey", YWUtils.fmtNull(SdkConfig.getAppKey()))
                .addFormDataPart("gamePlatform", "android")
                .addFormDataPart("sdkPlatform", YWUtils.fmtNull(SdkConfig.getSdkChannel()))
                .addFormDataPart("sdkVersion", SdkConstants.VERSION_NAME)
                .addFormDataPart("sdkVersionCode", "" + SdkConstants.VERSION_CODE)
                .addFormDataPart("runRomSystem", "android")
                .addFormDataPart("channelCode", YWUtils.fmtNull(SdkConfig.getChannelCode()))
                .addFormDataPart("network", YWUtils.fmtNull(YWUtils.getNetworkType()))
                .addFormDataPart("phoneModel", YWUtils.fmtNull(YWUtils.getDeviceModel()))
                .addFormDataPart("deviceId", YWUtils.fmtNull(YWUtils.getDeviceId()))
                .addFormDataPart("mac", YWUtils.fmtNull(YWUtils.getMacAddress()))
                .addFormDataPart("adid", YWUtils.fmtNull(YWUtils.getAndroidId()))
                .addFormDataPart("imei", YWUtils.fmtNull(YWUtils.getImei()))
                .addFormDataPart("oaid", YWUtils.fmtNull(SdkConfig.getOaid()))
                .addFormDataPart("simulator", YWUtils.isEmulator() ? "1" : "0")
                .addFormDataPart("gVerCode", "" + YWUtils.getVersionCode())
                .addFormDataPart("gVerName", YWUtils.fmtNull(YWUtils.getVersionName()))
                .addFormDataPart("userToken", YWUtils.fmtNull(SdkConfig.getUserToken()))
                .addFormDataPart("trumpetToken", YWUtils.fmtNull(SdkConfig.getTrumpetToken()));
        return builder.build();
    }

    private static FormBody addCommonFields(FormBody formBody) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); ++i)
            builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));

        // Every getter runs per request, so changes in SdkConfig show up on the next request;
        // simulator is sent as "1" or "0" and version codes as decimal strings.
        builder.add("appId", YWUtils.fmtNull(SdkConfig.getAppId()))
                .add("appKey", YWUtils.fmtNull(SdkConfig.getAppKey()))
                .add("gamePlatform", "android")
                .add("sdkPlatform", YWUtils.fmtNull(SdkConfig.getSdkChannel()))
                .add("sdkVersion", SdkConstants.VERSION_NAME)
                .add("sdkVersionCode", "" + SdkConstants.VERSION_CODE)
                .add("runRomSystem", "android")
                .add("channelCode", YWUtils.fmtNull(SdkConfig.getChannelCode()))
                .add("network", YWUtils.fmtNull(YWUtils.getNetworkType()))
                .add("phoneModel", YWUtils.fmtNull(YWUtils.getDeviceModel()))
                .add("deviceId", YWUtils.fmtNull(YWUtils.getDeviceId()))
                .add("mac", YWUtils.fmtNull(YWUtils.getMacAddress()))
                .add("adid", YWUtils.fmtNull(YWUtils.getAndroidId()))
                .add("imei", YWUtils.fmtNull(YWUtils.getImei()))
                .add("oaid", YWUtils.fmtNull(SdkConfig.getOaid()))
                .add("simulator", YWUtils.isEmulator() ? "1" : "0")
                .add("gVerCode", "" + YWUtils.getVersionCode())
                .add("gVerName", YWUtils.fmtNull(YWUtils.getVersionName()))
                .add("userToken", YWUtils.fmtNull(SdkConfig.getUserToken()))
                .add("trumpetToken", YWUtils.fmtNull(SdkConfig.getTrumpetToken()));
        return builder.build();
    }

    public static Interceptor retryInterceptor(int maxRetries, boolean followRedirects) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Copy used as the base for every resend and redirect, so later hops still resend
                // and compare against the first URL.
                Request origin = request.newBuilder().build();
                // Only this first send retries on timeout; redirect hops and the later resends
                // call chain.proceed directly, so a timeout there propagates.
                Response response = proceedWithRetry(chain, origin, maxRetries);

                int followUps = 0;
                while (followRedirects && isRedirectCode(response.code()) && followUps++ < MAX_FOLLOW_UPS) {
                    String location = response.headers().get("Location");
                    YWLogger.d("=> %d: %s", response.code(), location);
                    // A 3xx response without Location (e.g. 304) cannot be followed
                    if (YWUtils.isEmpty(location)) break;
                    // Location is resolved by fmtUrl against the original URL, not the previous
                    // hop.
                    String url = YWUtils.fmtUrl(origin.url().toString(), location);
                    HttpUrl target = HttpUrl.parse(url);
                    Request redirect;
                    // Same scheme, host and port keeps the original method, body and headers and
                    // sets Referer; any other target gets a plain GET carrying only Referer, so
                    // the original headers are not forwarded. A URL HttpUrl cannot parse takes the
                    // second branch, where building the request throws.
                    if (target != null && isSameOrigin(origin.url(), target))
                        redirect = origin.newBuilder().headers(origin.headers())
                                .header("Referer", origin.url().toString()).url(url).build();
                    else
                        redirect = new Request.Builder()
                                .header("Referer", origin.url().toString()).url(url).build();
                    // Closing the previous response releases its connection before the next call.
                    response.close();
                    response = chain.proceed(redirect);
                }

                // Resends the original request while the response is not 2xx, at most
                // max(maxRetries, 0) times; with maxRetries 2 and repeated 500s it sends twice
                // more, logging indexes 1 then 0, and returns the last response. A 3xx left by the
                // redirect loop also counts as unsuccessful.
                for (int index = Math.max(maxRetries, 0); !response.isSuccessful() && index > 0; --index) {
                    YWLogger.d("=> %d. %s", index - 1, origin.url());
                    response.close();
                    response = chain.proceed(origin);
                }
                return response;
            }
        };
    }

    /**
     * Only SocketTimeoutException triggers a resend here, up to retries times; the last timeout
     * and every other IOException propagate.
     */
    private static Response proceedWithRetry(Interceptor.Chain chain, Request origin, int retries) throws IOException {
        try {
            return chain.proceed(origin);
        } catch (SocketTimeoutException e) {
            YWLogger.e(e, "Connection timed out");
            if (retries <= 0) throw e;
            // Each level retries once, so retries 2 allows up to three sends in total.
            return proceedWithRetry(chain, origin, retries - 1);
        }
    }

    private static boolean isRedirectCode(int code) {
        // Covers 300 through 399, including 304 and other codes with no Location, on which the
        // redirect loop stops.
        return code >= 300 && code < 400;
    }

    private static boolean isSameOrigin(HttpUrl a, HttpUrl b) {
        // HttpUrl.port() yields the scheme default when no port is written, so an http URL without
        // a port and one with port 80 count as the same origin; hosts compare ignoring case.
        return a.scheme().equals(b.scheme()) && a.host().equalsIgnoreCase(b.host()) && a.port() == b.port();
    }
}
