/*
 * Gives a channel integration one final callback per outcome of its own SDK (init, login, role
 * report, payment, logout, exit). Each callback turns a success, failure or cancel into a
 * QuataVanState and passes it to the matching result method of QuataVanPlatform. Because the
 * callbacks are final, a subclass cannot change how an outcome maps to a state. Login success
 * works differently: it does not report a result, but opens the channel login dialog with the raw
 * user data.
 */
package com.quatavan.android.platform;

import android.support.annotation.Keep;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.utils.YWUtils;

/**
 * SDK接入渠道
 *
 * <p>
 *     1.继承此类实现接口调用逻辑
 * </p>
 *
 */
@Keep
public abstract class QuataVanChannel extends QuataVanPlatform {

    /**
     * SDK初始化成功
     */
    @Keep
    public final void onInitSuccess() {
        super.onInit(QuataVanState.ofSuccess("success"));
    }

    /**
     * SDK初始化失败
     *
     * @param message 错误信息
     */
    @Keep
    public final void onInitFailure(String message) {
        super.onInit(QuataVanState.ofError(message));
    }

    /**
     * 登录成功
     *
     * @param userData 渠道用户信息
     */
    @Keep
    public final void onLoginSuccess(final String userData) {
        // Posted through mainThread so the dialog is built and shown on the UI thread, whichever
        // thread the channel SDK calls this from.
        mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                LoginDialog.createForChannel(userData).showDialog();
            }
        });
    }

    /**
     * 登录失败
     *
     * @param message 错误信息
     */
    @Keep
    public final void onLoginFailure(String message) {
        // A failed login has no user, so the result is reported with a null user.
        super.onLogin(QuataVanState.ofError(message), null);
    }

    /**
     * 上报角色成功
     *
     * @param role 角色信息
     */
    @Keep
    public final void onUpRoleSuccess(QuataVanRole role) {
        super.onUpRole(QuataVanState.ofSuccess("success"), role);
    }

    /**
     * 上报角色失败
     *
     * @param role 角色信息
     */
    @Keep
    public final void onUpRoleFailure(QuataVanRole role) {
        super.onUpRole(QuataVanState.ofError("failure"), role);
    }

    /**
     * 支付成功
     *
     * @param pay 支付信息
     */
    @Keep
    public final void onPaymentSuccess(QuataVanPay pay) {
        // Not super-qualified, unlike the login and logout callbacks, so a subclass override of
        // the two-argument onPayment receives this result; the exit callbacks below call onExit
        // the same way.
        onPayment(QuataVanState.ofSuccess("success"), pay);
    }

    /**
     * 支付错误
     *
     * @param pay 支付信息
     */
    @Keep
    public final void onPaymentFailure(QuataVanPay pay) {
        onPayment(QuataVanState.ofError("failure"), pay);
    }

    /**
     * 注销成功
     */
    @Keep
    public final void onLogoutSuccess() {
        super.onLogout(QuataVanState.ofSuccess("success"));
    }

    /**
     * 注销失败
     */
    @Keep
    public final void onLogoutFailure() {
        super.onLogout(QuataVanState.ofError("failure"));
    }

    /**
     * 退出游戏
     */
    @Keep
    public final void onExitSuccess() {
        onExit(QuataVanState.ofSuccess("success"));
    }

    /**
     * 取消退出游戏
     */
    @Keep
    public final void onExitCancel() {
        onExit(QuataVanState.ofCancel("cancel"));
    }
}
