/*
 * Sits between the game-facing API and a channel SDK. Each public on* method either opens an SDK
 * dialog (protocol, login, exit) or forwards a QuataVanState result to AppContext, and a channel
 * subclass can override these methods to call its own SDK instead. Construction records the
 * channel code and name in the SdkConfig singleton and swaps the main channel code for a packaged
 * channel value when one is found. Static helpers give subclasses the current activity, the
 * application, lifecycle listeners, HTTP calls, main-thread dispatch and config or manifest
 * values. Two server calls are built in: sending identity-verification data, and relaying an
 * arbitrary HTTP request through the SDK server with Base64-encoded fields.
 */
package com.quatavan.android.platform;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.brplug.base64.Base64;
import com.brplug.okhttp3.Response;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.LifecycleDispatcher;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWLifecycleListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.ui.ExitDialog;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.ui.ProtocolDialog;
import com.quatavan.android.ui.YWUIFloating;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * SDK接入渠道
 *
 * <p>
 *     1.继承此类实现接口调用逻辑
 * </p>
 *
 */
public class QuataVanPlatform {

    /**
     * Holds the code exactly as passed to setSdkCode, before any packaged-channel substitution.
     */
    private String sdkCode = "unknown";

    public QuataVanPlatform(String sdkCode, String sdkName) {
        setSdkCode(sdkCode, sdkName);
    }

    public QuataVanPlatform() {
        // Choosing the main channel here makes setSdkCode look up the packaged channel value.
        this(SdkConstants.CHANNEL_MAIN, "sampleVendor");
    }

    @Keep
    protected void setSdkCode(String code, String name) {
        this.sdkCode = code;
        SdkConfig.getInstance().setSdkCode(code);
        SdkConfig.getInstance().setSdkName(name);
        // 默认渠道时使用打包写入的渠道号
        if (TextUtils.equals(code, SdkConstants.CHANNEL_MAIN)) {
            // Runs inside the constructor, so the lookup uses whatever application AppContext
            // holds at that moment.
            String walle = YWUtils.getChannel(getContext(), QuataVanConfig.walleChannel);
            if (!TextUtils.isEmpty(walle)) {
                code = walle;
            }
        }
        // Only the channel is swapped. With code CHANNEL_MAIN and a non-empty packaged value, the
        // sdk code stays CHANNEL_MAIN and the channel becomes the packaged value. If the lookup is
        // empty, both are CHANNEL_MAIN.
        SdkConfig.getInstance().setChannel(code);
    }

    /**
     * 获取当前Activity
     *
     * @return 当前Activity
     */
    @Keep
    protected static Activity getActivity() {
        // Resolved on every call from LifecycleDispatcher rather than cached, so it follows
        // activity changes.
        return LifecycleDispatcher.getCurrentActivity();
    }

    /**
     * 获取Application Context
     *
     * @return Application Context
     */
    @Keep
    protected static Application getContext() {
        return AppContext.getApplication();
    }

    @Keep
    protected void addOnLifecycleListener(YWLifecycleListener ywLifecycleListener) {
        LifecycleDispatcher.getInstance().addListener(ywLifecycleListener);
    }

    @Keep
    protected void removeLifecycleListener(YWLifecycleListener ywLifecycleListener) {
        LifecycleDispatcher.getInstance().removeListener(ywLifecycleListener);
    }

    @Keep
    protected static void httpGet(
            String url,
            YWHashMap params,
            YWHttpListener listener) {
        YWUtils.httpGet(url, params, listener);
    }

    @Keep
    protected static void httpPost(
            String url,
            YWHashMap params,
            YWHttpListener listener) {
        YWUtils.httpPost(url, params, listener);
    }

    @Keep
    protected static void onSendIdentify(
            final String openId,
            final String realName,
            final String identify,
            final String pi,
            final PiStatus piStatus,
            final YWValueListener<Boolean> listener) {
        // piStatus is sent as its numeric code, so process sends 2.
        String url = SdkConfig.getApiUrl(SdkConstants.ApiPaths.PATH_GAME_IDENTIFY);
        YWHashMap params = new YWHashMap("platformOpenId", openId)
                .put("realName", realName)
                .put("identify", identify)
                .put("pi", pi)
                .put("piStatus", piStatus.code);
        httpPost(url, params, new YWHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                YWLogger.d("%s", checkSuccess(response).getMsg());
                // The listener gets true only after checkSuccess returns for the response; the
                // onFailure path gives it false.
                listener.onValue(true);
            }

            @Override
            protected void onFailure(Throwable th, String msg) {
                listener.onValue(false);
                YWLogger.w(th, msg);
            }
        });
    }

    @Keep
    protected static void onReqRedirect(
            String url,
            ReqMode mode,
            Map<String, String> headers,
            Map<String, String> data,
            final YWValueListener<String> successListener,
            final YWValueListener<String> failureListener) {
        // An empty map is sent as an empty string, not as an empty JSON object, and is then
        // Base64-encoded like the other fields.
        String headerStr = YWUtils.isEmpty(headers) ? "" : new JSONObject(headers).toString();
        String dataStr = YWUtils.isEmpty(data) ? "" : new JSONObject(data).toString();
        // Sent to the redirect base URL rather than getApiUrl. The target URL, headers and body
        // travel only as Base64 fields, next to the plain mode string.
        String requestUrl = SdkConfig.getRedirectUrl(SdkConstants.ApiPaths.PATH_HANDLE_REQUEST);
        YWHashMap map = new YWHashMap("url", Base64.encode(url))
                .put("headers", Base64.encode(headerStr))
                .put("data", Base64.encode(dataStr))
                .put("type", mode.mode);
        httpPost(requestUrl, map, new YWHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                // The relayed result comes back Base64-encoded under data.urlResData and is
                // decoded before it reaches successListener. On failure, failureListener receives
                // only the message string.
                String urlResData = checkSuccess(response).getData().getString("urlResData");
                String result = Base64.decode(urlResData);
                YWLogger.d("%s", result);
                successListener.onValue(result);
            }

            @Override
            protected void onFailure(Throwable th, String msg) {
                failureListener.onValue(msg);
                YWLogger.w(th, msg);
            }
        });
    }

    @Keep
    protected static void mainThread(YWUtils.Worker worker) {
        YWUtils.mainThread(worker);
    }

    @Keep
    protected <T> T getParams(String key, T defValue) {
        return SdkConfig.getParam(key, defValue);
    }

    @Keep
    protected String getMetaData(String name, String defValue) {
        return YWUtils.getMetaData(AppContext.getApplication(), name, defValue);
    }

    /**
     * 闪屏页
     */
    @Keep
    public void showSplash() {
    }

    /**
     * 隐私协议<br>
     * 关闭协议弹窗时需要调用 {@link #onProtocolEnd}
     */
    @Keep
    public void onProtocol() {
        new ProtocolDialog().showDialog();
    }

    /**
     * 隐私协议结束
     *
     * @param state 协议结果，success 为同意
     * @deprecated 使用 Boolean 代替 QuataVanState
     */
    @Keep
    @Deprecated
    public void onProtocolEnd(QuataVanState state) {
        // Only a success state stores agreement. Any other state is still forwarded, so AppContext
        // also learns of a refusal.
        if (state.getCode() == QuataVanState.Code.success) {
            YWShared.getInstance().setProtocol(true);
        }
        AppContext.getInstance().onProtocolResult(state);
    }

    /***
     * 隐私协议结束
     * @param isAgree true同意 false不同意
     */
    @Keep
    public void onProtocolEnd(boolean isAgree) {
        // Agreement is stored before AppContext is told. A refusal is reported as a cancel state
        // rather than an error.
        if (isAgree) {
            YWShared.getInstance().setProtocol(true);
            AppContext.getInstance().onProtocolResult(QuataVanState.ofSuccess(""));
        } else {
            AppContext.getInstance().onProtocolResult(QuataVanState.ofCancel(""));
        }
    }

    /**
     * 显示 悬浮窗
     *
     * @param visible true 显示，false 隐藏
     */
    @Keep
    public void onFloating(boolean visible) {
        YWUIFloating.getInstance().setFloatingVisible(visible);
    }

    /**
     * 初始化完成
     *
     * @param state 初始化结果
     */
    @Keep
    public void onInit(QuataVanState state) {
        AppContext.getInstance().onInitResult(state);
    }

    @Keep
    enum PiStatus {
        /**
         * 未知
         */
        unknown(0),
        /**
         * 成功
         */
        success(1),
        /**
         * 处理中
         */
        process(2),
        /**
         * 失败
         */
        failure(3);
        /**
         * Numeric value that onSendIdentify sends as piStatus.
         */
        int code;

        PiStatus(int code) {
            this.code = code;
        }
    }


    @Keep
    enum ReqMode {
        postJson("postJson"),
        postForm("postForm"),
        get("get");
        /**
         * String that onReqRedirect sends as the type field.
         */
        String mode;

        ReqMode(String mode) {
            this.mode = mode;
        }
    }

    /* api调用接口 */

    /**
     * 打开登录窗口
     *
     * @param showClose true 显示关闭按钮,false隐藏
     */
    @Keep
    public void onLogin(boolean showClose) {
        LoginDialog.create(showClose).showDialog();
    }

    /**
     * 登录结果
     *
     * @param state 登录结果
     */
    @Keep
    public void onLogin(QuataVanState state, QuataVanUser user) {
        AppContext.getInstance().onLoginResult(state, user);
    }

    /**
     * 注册成功通知
     */
    @Keep
    public void onRegister(YWLoginResult result) {
    }

    /**
     * 上报角色结果
     *
     * @param role 角色数据
     */
    @Keep
    public void onUpRole(QuataVanState state, QuataVanRole role) {
        Log.d("onUpRole", state.toString());
        Log.d("onUpRole", role.toString());
        AppContext.getInstance().onUpRoleResult(state, role);
    }

    /**
     * 开始支付: 打开订单的支付页面, 到账由服务器之间确认
     */
    @Keep
    public void onPayment(QuataVanPay pay) {
        // Reads the pay URL from the last order result held in SdkConfig and reports success as
        // soon as the page is opened, so success here does not mean the payment arrived. The call
        // dispatches to any subclass override of the two-argument onPayment.
        YWUtils.openUrl(SdkConfig.getOrderResult().getPayUrl());
        onPayment(QuataVanState.ofSuccess("success"), pay);
    }

    /**
     * 支付结果
     *
     * @param pay 支付数据
     */
    @Keep
    public void onPayment(QuataVanState state, QuataVanPay pay) {
        AppContext.getInstance().onPaymentResult(state, pay);
    }

    /**
     * 注销登录
     */
    @Keep
    public void onLogout(QuataVanState state) {
        AppContext.getInstance().onLogoutResult(state);
    }

    /**
     * 打开退出游戏窗口
     */
    @Keep
    public void onExit() {
        new ExitDialog().showDialog();
    }

    /**
     * 退出游戏回调
     */
    @Keep
    public void onExit(QuataVanState state) {
        AppContext.getInstance().onExitResult(state);
    }

    private void reset() {

    }
}
