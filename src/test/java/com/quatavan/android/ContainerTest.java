package com.quatavan.android;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.JuHeSdkContainer_AiLeQu;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.ui.ProtocolDialog;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The aggregation host drives every job through the adapter, against the server stand-in. */
public class ContainerTest extends SdkTestBase
        implements OnInitCallBack, OnChannelLoginCallback, OnPayCallBack {
    private final List<String> host = new ArrayList<>();
    private final List<Integer> roleEvents = new ArrayList<>();
    private ChannelUserInfo channelUser;

    @Test
    public void hostRunsInitLoginRolesPayAndLogout() throws Exception {
        JuHeSdkContainer_AiLeQu container = new JuHeSdkContainer_AiLeQu();
        JuHeSdk.getInstance().setCurrentActivity(activity);
        container.onCreate(activity);
        container.doChannelInit(activity, this);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        dialog.findViewById(R.id.ywPositive).performClick();
        awaitHost("init");

        container.doChannelLogin(this);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        ((EditText) dialog.findViewById(R.id.ywAccount)).setText("player1");
        ((EditText) dialog.findViewById(R.id.ywPassword)).setText("secret");
        dialog.findViewById(R.id.ywPositive).performClick();
        awaitHost("login");
        assertEquals(String.valueOf(Long.parseLong(sha("uid:player1").substring(0, 12), 16)),
                channelUser.getChannel_userid());
        assertEquals(sha("game:player1").substring(0, 32), channelUser.getChannel_token());

        JuHeGameData data = new JuHeGameData();
        data.setRoleId("r1");
        data.setRoleName("hero");
        data.setRoleLevel("9");
        data.setServerId("s1");
        data.setServerName("one");
        container.doChannelSubmitGameData(data, "enterServer");
        for (String type : new String[]{JuHeConstants.JUHE_DATA_CREATE_ROLE,
                JuHeConstants.JUHE_DATA_ROLE_LEVELUP, JuHeConstants.JUHE_DATA_ROLE_LOGIN}) {
            final int sent = roleEvents.size();
            upRole = null;
            container.doChannelSubmitGameData(data, type);
            await(() -> roleEvents.size() > sent);
            assertTrue(upRole.toString(), upRole.isSuccess());
        }
        assertEquals(Arrays.asList(3, 4, 2), roleEvents);

        JuHePayInfo payInfo = new JuHePayInfo();
        payInfo.setJuHeOrderId("juhe-1");
        payInfo.setProductId("p6");
        payInfo.setProductName("gems");
        payInfo.setProductDesc("60 gems");
        payInfo.setProductPrice("6");
        payInfo.setRoleId("r1");
        payInfo.setRoleName("hero");
        payInfo.setServerId("s1");
        payInfo.setServerName("one");
        container.doChannelPay(payInfo, this);
        awaitHost("pay");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String page = new Scanner(new URL(opened.getDataString()).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(page, page.contains("(600分)"));

        container.doChannelLogout(null);
        awaitHost("logout");
        assertEquals(Arrays.asList("init", "login", "pay", "logout"), host);
    }

    private void awaitHost(final String event) throws Exception {
        await(() -> host.contains(event) || host.toString().contains("failed"));
        assertEquals(event, host.get(host.size() - 1));
    }

    private static String sha(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        return String.format("%064x", new BigInteger(1, digest));
    }

    @Override
    public void onUpRoleFinished(QuataVanState state, QuataVanRole role) {
        super.onUpRoleFinished(state, role);
        roleEvents.add(role.getRoleEvent().value());
    }

    @Override public void onInitSuccess(Object data) { host.add("init"); }
    @Override public void onInitFailed(String code, String msg, String extra) { host.add("init failed"); }
    @Override public void onLoginSuccess(ChannelUserInfo info) { channelUser = info; host.add("login"); }
    @Override public void onLoginFailed(String code, String msg, String extra) { host.add("login failed"); }
    @Override public void onLogoutSuccess(String msg) { host.add("logout"); }
    @Override public void onPaySuccess(String msg) { host.add("pay"); }
    @Override public void onPayFailed(String code, String msg, String extra) { host.add("pay failed " + code); }
}
