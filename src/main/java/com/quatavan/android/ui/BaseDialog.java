/*
 * Base for the SDK's full-screen, transparent dialogs. Each dialog is built on the current
 * activity, wraps the subclass's content view in a centered FrameLayout, and wires the optional
 * close, title and message views found by fixed ids. The static current field records the last
 * dialog shown, so showing a new one dismisses the previous one. Showing, hiding or dismissing
 * also toggles the floating ball through AppContext. The JavascriptInterface methods at the end
 * are the calls a WebView bridge can make; all except the password one post their work to the main
 * thread.
 */
package com.quatavan.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brplug.brgame.BRNative;
import com.quatavan.android.R;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.LifecycleDispatcher;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.utils.PasswordStore;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.lang.reflect.Field;
import java.util.Objects;

import org.json.JSONException;

/**
 * 自定义Dialog
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener,
        View.OnClickListener {

    /**
     * Last dialog that reached onShow. YWUIFloating reads it to keep the ball hidden while a
     * dialog is showing. Because the field is static, it keeps a reference to that dialog after it
     * closes.
     */
    protected static BaseDialog current;

    private View contentView;
    private FrameLayout container;
    private ImageView closeButton;
    private TextView titleView;
    private TextView messageView;

    public BaseDialog() {
        this(R.style.quatavan_dialog_base);
    }

    public BaseDialog(int themeRes) {
        // Needs a current activity at construction, because the dialog is bound to that activity's
        // context.
        super(LifecycleDispatcher.getCurrentActivity(), themeRes);
        // requireNonNull makes construction fail at once if the dialog has no window.
        applyWindowStyle(Objects.requireNonNull(getWindow()));
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
        setOnCancelListener(this);
        setOnShowListener(this);
        // closeButton is still null at this point, so only the superclass flag changes. The close
        // button's visibility follows the flag only when setCancelable is called again after
        // setContentView.
        setCancelable(true);
    }

    protected void applyWindowStyle(Window window) {
        // requestWindowFeature must run before any content is added; here it runs from the
        // constructor, before any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        WindowManager.LayoutParams params = window.getAttributes();
        applyFullScreen(params);
        window.setAttributes(params);
    }

    protected void applyFullScreen(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigned rather than OR-ed, so any flags already on these params are replaced by just
        // these two.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {
            // Set by reflection so that, where the field does not exist, the failure is caught and
            // logged instead of breaking the dialog.
            Field layoutField = params.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            layoutField.setAccessible(true);
            layoutField.set(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } catch (Throwable th) {
            YWLogger.w(th, "Display cutout mode not set");
        }
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        contentView = view;
        // The wrapper container is created only on the first call. Later calls replace only its
        // child, so the dialog's root stays the same FrameLayout.
        if (YWUtils.isEmpty(getContainer())) {
            container = new FrameLayout(getContext());
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.gravity = Gravity.CENTER;
            super.setContentView(container, containerParams);
        }
        getContainer().removeAllViews();
        getContainer().addView(view, params);

        // Looked up after the view is attached, so any of these stays null when the layout lacks
        // that id. setTitle, setCancelable and setMessage then skip it through their null checks.
        closeButton = findViewById(R.id.ywClose);
        titleView = findViewById(R.id.ywTitle);
        messageView = findViewById(R.id.ywMessage);

        YWUtils.setSafeClickListener(closeButton, this);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int resId) {
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // MATCH_PARENT size from the single-view overload applies.
        View root = View.inflate(getContext(), resId, null);
        setContentView(root);
    }

    public void setTitle(String title) {
        if (YWUtils.isNotEmpty(titleView)) {
            titleView.setText(YWUtils.fmtNull(title));
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (YWUtils.isNotEmpty(closeButton)) {
            closeButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    protected void setMessage(String message) {
        if (YWUtils.isNotEmpty(messageView)) {
            if (YWUtils.isNotEmpty(message)) {
                messageView.setText(YWUtils.fmtNull(message));
            } else {
                // An empty message hides the view instead of showing blank text.
                messageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {
        // Any failure while dismissing is logged and swallowed, so callers can dismiss without
        // first checking the window's state.
        try {
            super.dismiss();
        } catch (Throwable th) {
            YWLogger.e(th);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close button is handled here. cancel() runs onCancel and then dismisses, which
        // triggers onDismiss.
        if (id == R.id.ywClose) {
            cancel();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A newly shown dialog replaces one that is still showing, then records itself as current
        // and hides the floating ball.
        if (YWUtils.isNotEmpty(current) && current.isShowing()) {
            current.dismiss();
        }
        current = this;
        AppContext.getInstance().showFloating(false);
        if (YWUtils.isNotEmpty(getWindow())) {
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Brings the ball back only when floating is enabled in SdkConfig.
        AppContext.getInstance().showFloating(SdkConfig.isFloatingEnabled());
    }

    public void showDialog() {
        try {
            // create() runs before show() so the window content exists. Any failure in either is
            // logged instead of thrown.
            super.create();
            super.show();
        } catch (Throwable th) {
            YWLogger.w(th);
        }
    }

    @Override
    public void hide() {
        AppContext.getInstance().showFloating(SdkConfig.isFloatingEnabled());
        super.hide();
    }

    @Override
    public void show() {
        super.show();
        AppContext.getInstance().showFloating(false);
    }

    protected int getContentWidth() {
        // Example: on a 1080x2340 screen at density 3, the shorter side (1080) is below 480dp =
        // 1440px, so the width is 1080 - 64dp (192px) = 888px.
        int maxWidth = YWUtils.dpToPx(480);
        int width = Math.min(
                Math.min(YWUtils.getScreenHeight(), YWUtils.getScreenWidth()),
                maxWidth);
        return width - YWUtils.dpToPx(64);
    }

    protected FrameLayout getContainer() {
        return container;
    }

    protected <V extends View> V getContentView() {
        // Unchecked cast. The caller's expected type must match the view given to setContentView,
        // or a ClassCastException is thrown at the call site.
        return (V) contentView;
    }

    protected static String getStringRes(int resId, Object... formatArgs) {
        return AppContext.getApplication().getString(resId, formatArgs);
    }

    @Keep
    @JavascriptInterface
    public void changeAccountJS() {
        // JavascriptInterface calls arrive on a WebView background thread, so the logout and the
        // dismiss are posted to the main thread.
        YWLogger.d("");
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                QuataVanApi.getInstance().onLogout();
                BaseDialog.this.dismiss();
            }
        });
    }

    @Keep
    @JavascriptInterface
    public void onPwdChangeJS(String oldPwd, String newPwd) {
        // Runs directly on the bridge thread. oldPwd is not read; newPwd goes through BRNative.e
        // and is then saved under the logged-in account's name.
        String accountName = SdkConfig.getLoginSession().getUserData().getAccount();
        YWLogger.d("%s", accountName);
        PasswordStore.save(accountName, BRNative.e(newPwd));
    }

    @Keep
    @JavascriptInterface
    public void copyTextJS(final String text) {
        YWLogger.d("%s", text);
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                YWUtils.copyToClipboard(text);
                YWUtils.shortToast(getStringRes(R.string.quatavan_copy_success));
            }
        });
    }

    @Keep
    @JavascriptInterface
    public void bindIdentifyJS() {
        YWLogger.d("");
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // The overrides only call super, so this behaves as a plain IdentifyDialog.
                new IdentifyDialog() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        super.onCancel(dialog);
                    }

                    @Override
                    protected void onResult(ApiResponse apiResponse) throws JSONException {
                        super.onResult(apiResponse);
                    }
                }.showDialog();
            }
        });
    }

    @Keep
    @JavascriptInterface
    public void openUrlByBrowserJS(final String url) {
        YWLogger.d("%s", url);
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                YWUtils.openUrl(url);
            }
        });
    }

    @Keep
    @JavascriptInterface
    public void exitWebViewJS() {
        YWLogger.d("");
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // BaseDialog.super calls Dialog.dismiss directly, which bypasses this class's
                // dismiss override and its error catch.
                BaseDialog.super.dismiss();
            }
        });
    }
}
