package com.quatavan.android;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.ui.FloatingMenu;
import com.quatavan.android.ui.IdentifyDialog;
import com.quatavan.android.ui.YWUIFloating;
import com.quatavan.android.utils.YWShared;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The floating ball after login, its menu and each JavaScript bridge action of the menu. */
public class FloatingMenuTest extends SdkTestBase {
    private FloatingMenu menu;

    @Before
    public void loginAndTapBall() throws Exception {
        ((TestChannel) AppContext.getInstance().getPlatform()).onLoginSuccess("player-9");
        await(() -> login != null);
        YWUIFloating ball = YWUIFloating.getInstance();
        assertNotNull(ball.getParent());
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        menu = (FloatingMenu) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
    }

    @Test
    public void menuLoadsItemAndRunsLocalBridgeActions() {
        WebView web = menu.findViewById(R.id.ywWebView);
        String url = SdkConfig.getLoginSession().getFloatItemData().get(0).getUrl();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertSame(menu, shadowOf(web).getJavascriptInterface(SdkConstants.JS_BRIDGE_NAME));

        menu.copyTextJS("player-9");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-9", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.quatavan_copy_success), ShadowToast.getTextOfLatestToast());

        menu.onPwdChangeJS("old", "new-secret");
        String stored = YWShared.get("password." + SdkConfig.getLoginSession().getUserData().getAccount(), "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("new-secret"));

        menu.openUrlByBrowserJS(url);
        idle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        menu.exitWebViewJS();
        idle();
        assertFalse(menu.isShowing());
    }

    @Test
    public void bindIdentifyShowsServerAnswer() throws Exception {
        menu.bindIdentifyJS();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IdentifyDialog);
        TextView message = dialog.findViewById(R.id.ywMessage);
        ((TextView) dialog.findViewById(R.id.ywRealName)).setText("张三");
        ((TextView) dialog.findViewById(R.id.ywIdentify)).setText("11010119900101123");
        dialog.findViewById(R.id.ywPositive).performClick();
        await(() -> message.getText().length() > 0);
        assertEquals("身份证号无效", message.getText().toString());

        ((TextView) dialog.findViewById(R.id.ywIdentify)).setText("110101199001011234");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        dialog.findViewById(R.id.ywPositive).performClick();
        await(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.quatavan_identify_adult), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeAccountLogsOut() throws Exception {
        menu.changeAccountJS();
        await(() -> logout != null);
        assertTrue(logout.toString(), logout.isSuccess());
        assertNull(SdkConfig.getLoginSession());
        assertFalse(menu.isShowing());
    }
}
