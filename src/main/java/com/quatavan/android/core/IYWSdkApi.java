package com.quatavan.android.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.Keep;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWOAIDListener;

/**
 * Sdk Service 接口
 */
@Keep
public interface IYWSdkApi {

    /**
     * 初始化, app onCreate 调用
     */
    void onAppCreate(Application app);

    /**
     * 设置事件监听
     */
    void setEventListener(YWEventListener sdkEventListener);

    /**
     * 移除事件监听
     */
    void removeListener(YWEventListener sdkEventListener);

    /**
     * 显示协议页面
     */
    void showProtocol();

    /**
     * 初始化
     */
    void onInit();

    /**
     * 初始化
     *
     * @param appId  应用 ID
     * @param appKey 应用 Key
     */
    void onInit(String appId, String appKey);

    /**
     * 登录
     */
    void onLogin();

    /**
     * 上传角色信息
     *
     * @param sdkRole 角色信息
     */
    void onUpRole(QuataVanRole sdkRole);

    /**
     * 创建订单
     *
     * @param sdkPayParams 支付参数
     */
    void onPay(QuataVanPay sdkPayParams);

    /**
     * 用户注销帐号
     */
    void onLogout();

    /**
     * 游戏退出
     */
    void onExit();

    /**
     * 获取 OAID
     */
    void getOAID(YWOAIDListener listener);

    /**
     * These three callbacks must be forwarded by the host. They are passed to the lifecycle
     * listeners or to AppContext.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfiguration(Configuration newConfig);
}
