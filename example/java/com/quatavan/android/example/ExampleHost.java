/*
 * Runs one session end to end under Robolectric against the SDK that ExampleGame starts. The
 * session covers init, a login with account and password taken from system properties, a role
 * report, a payment, a logout and a cancelled exit. After each channel call the main looper is
 * idled, and the test then either presses a button on the topmost showing SDK dialog or waits in
 * expect for a callback line of the matching kind. Callbacks write only through hear, so heard is
 * the single record the checks read. The steps run in a fixed order, and each waits for its result
 * before the next starts.
 */
package com.quatavan.android.example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.JuHeSdkContainer_AiLeQu;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.quatavan.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The aggregation host's part: its Activity drives the channel container, the player presses the
 * SDK's dialogs. Run: mvn -B test -Pexample -Daccount=... -Dpassword=...
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.class)
public class ExampleHost {
    /**
     * Every callback line in arrival order; expect scans it from the start, so the first line of a
     * kind keeps matching that kind for the rest of the run.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JuHeSdkContainer_AiLeQu channel = new JuHeSdkContainer_AiLeQu();
        // Registers the Activity with the aggregation SDK before any channel call runs.
        JuHeSdk.getInstance().setCurrentActivity(activity);
        channel.onCreate(activity);

        channel.doChannelInit(activity, new OnInitCallBack() {
            @Override
            public void onInitSuccess(Object data) {
                hear("init: success");
            }

            @Override
            public void onInitFailed(String code, String msg, String extra) {
                hear("init: failed " + code + " " + msg);
            }
        });
        // Init puts up a dialog whose positive button has to be pressed. expect then requires an
        // 'init:' line that reports success.
        press(R.id.ywPositive);
        expect("init:", "init: success");

        channel.doChannelLogin(new OnChannelLoginCallback() {
            @Override
            public void onLoginSuccess(ChannelUserInfo user) {
                hear("login: userId=" + user.getChannel_userid() + " token=" + user.getChannel_token());
            }

            @Override
            public void onLoginFailed(String code, String msg, String extra) {
                hear("login: failed " + code + " " + msg);
            }

            @Override
            public void onLogoutSuccess(String msg) {
                hear("logout: " + msg);
            }
        });
        // Idling first lets the login dialog show, so view finds its account and password fields.
        // Both properties default to empty strings when they are not passed.
        idle();
        ((EditText) view(R.id.ywAccount)).setText(System.getProperty("account", ""));
        ((EditText) view(R.id.ywPassword)).setText(System.getProperty("password", ""));
        press(R.id.ywPositive);
        String login = expect("login:", "login: userId=");
        // The id and the token must both be word characters only: 'login: userId=1001 token=ab12'
        // passes, but an empty token does not.
        assertTrue(login, login.matches("login: userId=\\w+ token=\\w+"));

        JuHeGameData role = new JuHeGameData();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("1");
        role.setServerId("s1");
        role.setServerName("Server 1");
        // The role report takes no callback here, so idling only lets its answer run on the main
        // looper before the payment starts.
        channel.doChannelSubmitGameData(role, JuHeConstants.JUHE_DATA_CREATE_ROLE);
        idle();

        JuHePayInfo pay = new JuHePayInfo();
        pay.setJuHeOrderId("juhe-1");
        pay.setProductId("gems60");
        pay.setProductName("60 gems");
        pay.setProductDesc("60 gems");
        pay.setProductPrice("6");
        pay.setRoleId("r1");
        pay.setRoleName("Hero");
        pay.setServerId("s1");
        pay.setServerName("Server 1");
        channel.doChannelPay(pay, new OnPayCallBack() {
            @Override
            public void onPaySuccess(String msg) {
                hear("pay: " + msg);
            }

            @Override
            public void onPayFailed(String code, String msg, String extra) {
                hear("pay: failed " + code + " " + msg);
            }
        });
        // No button is pressed for the payment. expect waits for a 'pay:' line and requires it to
        // carry the expected success message.
        expect("pay:", "pay: 支付成功");

        // Logout takes a null callback, so the 'logout:' line can only come from onLogoutSuccess
        // of the login callback above.
        channel.doChannelLogout(null);
        expect("logout:", "logout: logout success");

        channel.doChannelAppExit(null);
        idle();
        // Pressing the negative button on the exit dialog must leave it closed, which the
        // assertion on the latest dialog checks.
        press(R.id.ywNegative);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        System.out.println("exit: cancel pressed, game still running");
    }

    private void hear(String line) {
        System.out.println(line);
        heard.add(line);
    }

    /** Idles the main looper (OkHttp answers arrive there) until a line starting with kind is heard. */
    private String expect(String kind, String wanted) throws InterruptedException {
        // Gives up after ten seconds, for example when the server never answers. The failure
        // message carries the text of the topmost dialog's message view, or nothing when that
        // dialog has none.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round of idling runs answers queued on the main looper, and their callbacks add
            // to heard.
            idle();
            for (String line : heard) {
                if (line.startsWith(kind)) {
                    // The first line of this kind decides the check, so a line such as 'init:
                    // failed ...' fails the test at once rather than waiting out the timeout.
                    assertTrue(line, line.startsWith(wanted));
                    return line;
                }
            }
            if (System.currentTimeMillis() > end) {
                View message = view(R.id.ywMessage);
                throw new AssertionError("no " + kind + " callback; dialog shows: "
                        + (message == null ? "" : ((TextView) message).getText()));
            }
            // A short sleep lets network threads deliver before the next idle.
            Thread.sleep(5);
        }
    }

    /** A view of the dialog on top of those showing. */
    private static View view(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog down and takes the first one still showing, so
        // dialogs already closed are skipped. findViewById gives null when that dialog lacks the
        // id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    private static void press(int id) {
        // Idles before the click so the dialog is shown, and after it so its handlers and any
        // posted work have run.
        idle();
        view(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
