/*
 * Drives each public job of the SDK API, under Robolectric, from the call through its dialogs to
 * the result the listener receives. The test itself is the registered listener, as
 * removeListener(this) shows. Each callback lands in a field of SdkTestBase, such as init, login
 * or pay, that await polls until it is set. Helpers click buttons and then idle the main looper,
 * so posted work and new dialogs appear before the next assertion. latest() returns the most
 * recently shown dialog.
 */
package com.quatavan.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brplug.oaid.OaidService;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.IYWSdkApi;
import com.quatavan.android.core.LifecycleDispatcher;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.ui.DismissDialog;
import com.quatavan.android.ui.ExitDialog;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.ui.MessageDialog;
import com.quatavan.android.ui.ProtocolDialog;
import com.quatavan.android.ui.YWUIFloating;
import com.quatavan.android.utils.YWShared;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Each job from QuataVanApi through the SDK's screens and the server stand-in to the listener. */
public class ApiJobsTest extends SdkTestBase {
    private static IYWSdkApi api() {
        return QuataVanApi.getInstance();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after clicking so that dialogs shown or results posted by the click are visible to the
     * checks that follow.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Simulates the platform reporting a login, then waits for the SDK's login result and checks
     * that the session's user id matches the user the listener received.
     */
    private void channelLogin() throws Exception {
        ((TestChannel) AppContext.getInstance().getPlatform()).onLoginSuccess("player-7");
        await(() -> login != null);
        assertTrue(login.toString(), login.isSuccess());
        assertEquals(SdkConfig.getLoginSession().getUserData().getUserId(), user.getUid());
    }

    @Test
    public void initWithConfigThenEmptyKeysRefused() throws Exception {
        assertTrue(AppContext.getInstance().getPlatform() instanceof TestChannel);
        // Init with no arguments uses the configured keys and must succeed; the second call passes
        // empty keys and expects an error whose message is checked exactly.
        api().onInit();
        await(() -> init != null);
        assertTrue(init.toString(), init.isSuccess());

        init = null;
        api().onInit("", "");
        await(() -> init != null);
        assertTrue(init.isError());
        assertEquals("appId不能为空", init.getMsg());
    }

    @Test
    public void initOfflineOffersDetectAndRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, checkNetwork reports offline and shows a message dialog; it is
        // dismissed so that the init below shows its own.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(new YWHttpListener() {}.checkNetwork(dialog -> { }));
        idle();
        assertTrue(latest() instanceof MessageDialog);
        latest().dismiss();
        api().onInit();
        idle();
        Dialog message = latest();
        assertTrue(message instanceof MessageDialog);
        assertEquals(activity.getString(R.string.quatavan_disconnect_error), text(message, R.id.ywMessage));
        // The negative button opens a network-detect dialog; closing that leaves the message
        // showing and init still unanswered.
        click(message, R.id.ywNegative);
        Dialog detect = latest();
        assertTrue(detect instanceof DismissDialog);
        click(detect, R.id.ywPositive);
        assertTrue(message.isShowing());
        assertNull(init);

        // Once the network is restored, pressing retry lets init go through and closes the
        // message.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(message, R.id.ywPositive);
        await(() -> init != null);
        assertTrue(init.toString(), init.isSuccess());
        assertFalse(message.isShowing());
    }

    @Test
    public void protocolDisagreeCancelsAgreeIsRemembered() {
        api().showProtocol();
        idle();
        Dialog first = latest();
        assertTrue(first instanceof ProtocolDialog);
        Spanned notice = (Spanned) ((TextView) first.findViewById(R.id.ywMessage)).getText();
        // The notice must carry exactly two colored spans, one for each occurrence of a policy
        // title.
        assertEquals(2, notice.getSpans(0, notice.length(), ForegroundColorSpan.class).length);
        click(first, R.id.ywNegative);
        assertTrue(protocol.isCancel());

        api().showProtocol();
        idle();
        Dialog second = latest();
        assertNotSame(first, second);
        click(second, R.id.ywPositive);
        assertTrue(protocol.isSuccess());
        assertFalse(second.isShowing());

        // After agreement, a third request answers success at once without a new dialog, so the
        // latest dialog is still the second one.
        protocol = null;
        api().showProtocol();
        assertTrue(protocol.isSuccess());
        assertSame(second, latest());
    }

    @Test
    public void loginRefusedThenAccepted() throws Exception {
        api().onLogin();
        idle();
        Dialog dialog = latest();
        assertTrue(dialog instanceof LoginDialog);
        // The login dialog shows no close control here.
        assertEquals(View.GONE, dialog.findViewById(R.id.ywClose).getVisibility());
        ((TextView) dialog.findViewById(R.id.ywAccount)).setText("alice");
        click(dialog, R.id.ywPositive);
        // An account without a password fails locally: the dialog stays open, shows the error
        // text, and no login result is sent.
        await(() -> text(dialog, R.id.ywMessage).length() > 0);
        assertEquals("密码不能为空", text(dialog, R.id.ywMessage));
        assertTrue(dialog.isShowing());
        assertNull(login);

        ((TextView) dialog.findViewById(R.id.ywPassword)).setText("secret");
        // Advancing the clock one second gets past the 500 ms window of setSafeClickListener;
        // otherwise the second click on the same button would be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(dialog, R.id.ywPositive);
        await(() -> login != null);
        assertTrue(login.toString(), login.isSuccess());
        // A successful login stores the account, ids and tokens in the session. These match the
        // user handed to the listener and the token saved in YWShared.
        YWLoginResult.UserData data = SdkConfig.getLoginSession().getUserData();
        assertEquals("alice", data.getAccount());
        assertNotNull(data.getUserId());
        assertEquals(data.getUserId(), user.getUid());
        assertEquals(data.getGameToken(), user.getToken());
        assertEquals(data.getUserToken(), YWShared.getInstance().getToken());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void channelLoginUsesPlatformLogin() throws Exception {
        channelLogin();
        // An account created by a platform login begins with "u".
        assertTrue(SdkConfig.getLoginSession().getUserData().getAccount().startsWith("u"));
    }

    @Test
    public void roleAndPayFollowTheServer() throws Exception {
        // A role with ids is accepted; an empty role id is refused with a message that is checked
        // exactly.
        api().onUpRole(new QuataVanRole().setRoleId("r1").setServerId("s1"));
        await(() -> upRole != null);
        assertTrue(upRole.toString(), upRole.isSuccess());
        upRole = null;
        api().onUpRole(new QuataVanRole().setRoleId(""));
        await(() -> upRole != null);
        assertEquals("角色ID不能为空", upRole.getMsg());

        // Price "600" succeeds and opens the order's pay url in a VIEW intent ending with the
        // order number. Price "6.00" below is refused, no order number is set and no page opens.
        api().onPay(new QuataVanPay().setProductName("gems").setProductPrice("600").setRoleId("r1"));
        await(() -> pay != null);
        assertTrue(pay.toString(), pay.isSuccess());
        assertNotNull(paid.getOrderNum());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SdkConfig.getOrderResult().getPayUrl(), page.getDataString());
        assertTrue(page.getDataString().endsWith("orderNum=" + paid.getOrderNum()));

        pay = null;
        api().onPay(new QuataVanPay().setProductName("gems").setProductPrice("6.00"));
        await(() -> pay != null);
        assertTrue(pay.isError());
        assertEquals("商品价格无效", pay.getMsg());
        assertNull(paid.getOrderNum());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logoutClearsSessionAndExitConfirmsOrCancels() throws Exception {
        // Logging out with no session fails with a message. After a login, logging out clears the
        // session and the stored token and detaches the floating ball.
        api().onLogout();
        await(() -> logout != null);
        assertEquals("未登录", logout.getMsg());

        logout = null;
        channelLogin();
        api().onLogout();
        await(() -> logout != null);
        assertTrue(logout.toString(), logout.isSuccess());
        assertNull(SdkConfig.getLoginSession());
        assertEquals("", YWShared.getInstance().getToken());
        assertNull(YWUIFloating.getInstance().getParent());

        // Exit reports cancel for the negative button and success for the positive one.
        api().onExit();
        idle();
        assertTrue(latest() instanceof ExitDialog);
        click(latest(), R.id.ywNegative);
        assertTrue(exit.isCancel());
        api().onExit();
        idle();
        click(latest(), R.id.ywPositive);
        assertTrue(exit.isSuccess());

        exit = null;
        // Once the test is removed as a listener, an exit choice no longer reaches it.
        api().removeListener(this);
        api().onExit();
        idle();
        click(latest(), R.id.ywNegative);
        assertNull(exit);
    }

    @Test
    public void oaidAndForwardedResultsReachListeners() throws Exception {
        String[] oaid = new String[1];
        // The request comes from a background thread, and the answer must arrive on the main
        // looper; otherwise "off main" is recorded. idle runs the posted answer.
        Thread asker = new Thread(() -> api().getOAID(
                id -> oaid[0] = Looper.myLooper() == Looper.getMainLooper() ? id : "off main"));
        asker.start();
        asker.join();
        idle();
        assertEquals(OaidService.getOAID(activity), oaid[0]);

        List<Object> seen = new ArrayList<>();
        // Records each forwarded call, so the order and identity of the arguments can be checked.
        LifecycleDispatcher.getInstance().addListener(new LifecycleDispatcher.NoOpLifecycleListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
                seen.add(requestCode);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                seen.add(data);
            }

            @Override
            public void onConfiguration(Configuration configuration) {
                seen.add(configuration);
            }
        });
        Intent data = new Intent("result");
        Configuration config = new Configuration();
        api().onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        api().onActivityResult(8, 0, data);
        api().onConfiguration(config);
        // Each API call is passed on once, in call order, with the very same objects.
        assertEquals(3, seen.size());
        assertEquals(7, seen.get(0));
        assertSame(data, seen.get(1));
        assertSame(config, seen.get(2));
    }
}
