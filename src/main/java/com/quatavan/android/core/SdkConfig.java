/*
 * A process-wide store that init, the platform and the init, login and order answers write into,
 * and that the rest of the SDK reads. The setters act on the instance while most getters are
 * static, and both reach the single object created at class load. URLs are built from the host in
 * QuataVanConfig, which must be set before the first request. The session fields stay null until
 * the matching server answer arrives, and getUserToken and getTrumpetToken return an empty string
 * while there is no session.
 */
package com.quatavan.android.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.data.YWInitResult;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.data.YWOrderResult;
import com.quatavan.android.utils.YWUtils;

import org.json.JSONObject;

/**
 * What the game and the platform set, the game's config file, and the session the server gave.
 */
public class SdkConfig {
    private static SdkConfig instance = new SdkConfig();

    private String appId;
    private String appKey;
    private String sdkCode;
    private String sdkName;
    private String channel;
    private String oaid;
    /**
     * Starts as an empty object, so getParam works before init loads the config.
     */
    private JSONObject params = new JSONObject();
    private YWInitResult initResult;
    /**
     * Null until a login succeeds and again after logout; the floating and token getters check for
     * that before use.
     */
    private YWLoginResult loginSession;
    private YWOrderResult orderResult;

    public static SdkConfig getInstance() {
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSdkCode(String sdkCode) {
        this.sdkCode = sdkCode;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setInitResult(YWInitResult initResult) {
        this.initResult = initResult;
    }

    public void setLoginSession(YWLoginResult loginSession) {
        this.loginSession = loginSession;
    }

    public void setOrderResult(YWOrderResult orderResult) {
        this.orderResult = orderResult;
    }

    public static String getApiUrl(String path) {
        // Plain concatenation: host H and path P give H followed directly by P, with no slash
        // added between them.
        return QuataVanConfig.sdkHost + path;
    }

    public static String getRedirectUrl(String path) {
        return getApiUrl(path);
    }

    /**
     * A value of the game's config file, or def when it is absent or of another type than def.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParam(String key, T def) {
        Object value = instance.params.opt(key);
        // The type check uses def's class. getParam("x", 0) returns a stored Integer but returns
        // def for a stored string, and getParam("x", 0L) also returns def for a stored Integer. A
        // null def accepts any value, and a JSON null comes back as JSONObject.NULL rather than
        // null.
        return value != null && (def == null || def.getClass().isInstance(value)) ? (T) value : def;
    }

    public static YWLoginResult getLoginSession() {
        return instance.loginSession;
    }

    public static YWOrderResult getOrderResult() {
        return instance.orderResult;
    }

    public static boolean isFloatingEnabled() {
        // Needs both a session and a non-empty list of float items.
        return YWUtils.isNotEmpty(instance.loginSession) && YWUtils.isNotEmpty(instance.loginSession.getFloatItemData());
    }

    public static boolean isDebug() {
        Application app = AppContext.getApplication();
        // False before init has stored the Application.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getLogSuffix() {
        return SdkConstants.VERSION_NAME;
    }

    public static String getSdkChannel() {
        return instance.sdkCode;
    }

    public static String getChannelCode() {
        return instance.channel;
    }

    public static String getAppId() {
        return instance.appId;
    }

    public static String getAppKey() {
        return instance.appKey;
    }

    public static String getOaid() {
        return instance.oaid;
    }

    public static String getUserToken() {
        // Expects every stored session to carry user data.
        return YWUtils.isEmpty(instance.loginSession) ? "" : instance.loginSession.getUserData().getUserToken();
    }

    public static String getTrumpetToken() {
        if (YWUtils.isEmpty(instance.loginSession) || YWUtils.isEmpty(instance.loginSession.getUserData().getTrumpetData())) {
            return "";
        }
        return instance.loginSession.getUserData().getTrumpetData().getTrumpetToken();
    }

    /**
     * Names the game's preferences: the app id, or def before one is known.
     */
    public static String getStoreKey(String def) {
        // Until the config supplies an app id, preferences go under def, so values saved before
        // then sit under another name.
        return YWUtils.isEmpty(instance.appId) ? def : instance.appId;
    }
}
