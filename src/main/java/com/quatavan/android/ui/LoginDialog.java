/*
 * Runs both kinds of login. The form path posts the account and password, and the channel path
 * posts the channel's userData without showing the form; an empty userData means form mode. Either
 * way, a success stores the session in SdkConfig and the user token in YWShared. It then builds a
 * QuataVanUser from the user id and game token, closes the dialog and hands the user to the
 * platform. On failure the channel path reports an error state to the platform, while the form
 * path keeps the dialog open with the message.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.brplug.brgame.BRNative;
import com.brplug.okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.PasswordStore;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

import org.json.JSONObject;

/**
 * 登录弹窗；渠道登录时不显示表单，直接用渠道数据换取会话
 */
public class LoginDialog extends BaseDialog {

    /**
     * Null for form logins; it is set only through createForChannel.
     */
    private final String userData;

    private LoginDialog(String userData) {
        this.userData = userData;
        setContentView(R.layout.quatavan_dialog_login);
        setTitle(getStringRes(R.string.quatavan_login_title));
        YWUtils.setSafeClickListener(findViewById(R.id.ywPositive), this);
    }

    public static LoginDialog create(boolean showClose) {
        LoginDialog dialog = new LoginDialog(null);
        // When showClose is false, the player cannot leave the form with back or a tap outside.
        dialog.setCancelable(showClose);
        return dialog;
    }

    public static LoginDialog createForChannel(String userData) {
        return new LoginDialog(userData);
    }

    @Override
    public void showDialog() {
        if (YWUtils.isEmpty(userData)) {
            super.showDialog();
        } else {
            // Channel mode never shows the form; the result reaches the platform from the listener
            // in login.
            login(SdkConstants.ApiPaths.PATH_PLATFORM_LOGIN, new YWHashMap("userData", userData), null, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ywPositive) {
            String account = ((EditText) findViewById(R.id.ywAccount)).getText().toString().trim();
            // The account is trimmed but the password is sent as typed, so spaces in it count.
            String password = ((EditText) findViewById(R.id.ywPassword)).getText().toString();
            login(SdkConstants.ApiPaths.PATH_USER_LOGIN,
                    new YWHashMap("account", account).put("password", password), account, password);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Leaving the form reports a cancel to the platform, with no user.
        AppContext.getInstance().getPlatform().onLogin(QuataVanState.ofCancel("cancel"), null);
    }

    private void login(String path, YWHashMap params, final String account, final String password) {
        YWUtils.httpPost(SdkConfig.getApiUrl(path), params,
                new YWHttpListener(getStringRes(R.string.quatavan_loading)) {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                ApiResponse r = checkSuccess(response);
                YWLoginResult result = YWJson.fromJson(r.getData(), YWLoginResult.class);
                SdkConfig.getInstance().setLoginSession(result);
                YWLoginResult.UserData data = result.getUserData();
                YWShared.getInstance().setToken(data.getUserToken());
                if (YWUtils.isEmpty(userData)) {
                    // Only form logins save the password, passed through BRNative.e first; a
                    // channel login has none to keep.
                    PasswordStore.save(account, BRNative.e(password));
                }
                QuataVanUser user = YWJson.fromJson(new JSONObject()
                        .put("openId", data.getUserId())
                        .put("token", data.getGameToken()), QuataVanUser.class);
                // The dialog closes before the platform hears of the success.
                dismiss();
                AppContext.getInstance().getPlatform().onLogin(QuataVanState.ofSuccess("success"), user);
            }

            @Override
            protected void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
                // Channel mode has no form to show the message in, so the platform gets the error.
                // Form mode shows the message and keeps the dialog open for another try.
                if (YWUtils.isNotEmpty(userData)) {
                    AppContext.getInstance().getPlatform().onLogin(QuataVanState.ofError(errorMessage), null);
                } else {
                    setMessage(errorMessage);
                }
            }
        });
    }
}
