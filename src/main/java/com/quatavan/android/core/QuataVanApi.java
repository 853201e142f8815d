/*
 * The public entry point of the SDK: a singleton that logs each call and hands it to AppContext,
 * SdkConfig or LifecycleDispatcher. The only state it keeps is whether login has been called yet.
 * Most methods delegate to AppContext.getInstance(), and onAppCreate passes the Application to
 * AppContext.init.
 */
package com.quatavan.android.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.Keep;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWOAIDListener;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWLogger;

import java.util.Arrays;

/**
 * Sdk Service 实现
 */
@Keep
public class QuataVanApi implements IYWSdkApi {

    /**
     * The enum constant holds the singleton, so the JVM creates it once, on first access to the
     * enum, with thread-safe initialisation.
     */
    enum Instance {
        INSTANCE;
        QuataVanApi instance = new QuataVanApi();
    }

    @Keep
    public static IYWSdkApi getInstance() {
        return Instance.INSTANCE.instance;
    }

    /**
     * Never reset, not even by onLogout. The first onLogin call passes true to AppContext.login,
     * and every later call passes false.
     */
    private boolean firstLogin = true; // 是否首次调用登录, 调用之后为false

    private QuataVanApi() {
    }

    @Keep
    @Override
    public void onAppCreate(Application app) {
        YWLogger.d("");
        AppContext.init(app);
    }

    @Keep
    @Override
    public void setEventListener(YWEventListener sdkEventListener) {
        YWLogger.d("");
        AppContext.addEventListener(sdkEventListener);
    }

    @Keep
    @Override
    public void removeListener(YWEventListener sdkEventListener) {
        YWLogger.d("");
        AppContext.removeEventListener(sdkEventListener);
    }

    @Keep
    @Override
    public void showProtocol() {
        YWLogger.track();
        YWLogger.d("");
        AppContext.getInstance().showProtocol();
    }

    @Keep
    @Override
    public void onInit(String appId, String appKey) {
        // Only the appId is written to the log, not the appKey.
        YWLogger.d("%s", appId);
        // Both values are stored before onInit runs, so initSdk can read them from SdkConfig.
        SdkConfig.getInstance().setAppId(appId);
        SdkConfig.getInstance().setAppKey(appKey);
        onInit();
    }

    @Keep
    @Override
    public void onInit() {
        YWLogger.d("");
        AppContext.getInstance().initSdk();
    }

    @Keep
    @Override
    public void onLogin() {
        YWLogger.d("");
        AppContext.getInstance().login(firstLogin);
        firstLogin = false;
    }

    @Keep
    @Override
    public void onUpRole(QuataVanRole sdkRole) {
        // The whole role object is serialised to JSON for the log before it is delegated.
        YWLogger.d("%s", YWJson.toJson(sdkRole));
        AppContext.getInstance().uploadRole(sdkRole);
    }

    @Keep
    @Override
    public void onPay(QuataVanPay sdkPayParams) {
        YWLogger.d("%s", YWJson.toJson(sdkPayParams));
        AppContext.getInstance().pay(sdkPayParams);
    }

    @Keep
    @Override
    public void onLogout() {
        YWLogger.d("");
        AppContext.getInstance().logout();
    }

    @Keep
    @Override
    public void onExit() {
        YWLogger.d("");
        AppContext.getInstance().exit();
    }

    @Keep
    @Override
    public void getOAID(YWOAIDListener listener) {
        YWLogger.d("");
        AppContext.getInstance().getOAID(listener);
    }

    @Keep
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YWLogger.d("%d %s %s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Goes to LifecycleDispatcher rather than AppContext, so every registered lifecycle
        // listener receives it. onActivityResult below does the same.
        LifecycleDispatcher.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Keep
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YWLogger.d("%d %d %s", requestCode, resultCode, data);
        LifecycleDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Keep
    @Override
    public void onConfiguration(Configuration newConfig) {
        YWLogger.d("");
        // Unlike the two results above, configuration changes go to AppContext, not to
        // LifecycleDispatcher.onConfiguration.
        AppContext.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Package-private, so only code in this package can reach AppContext through this method.
     */
    @Keep
    AppContext getSdkCore() {
        return AppContext.getInstance();
    }

}
