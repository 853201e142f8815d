package com.quatavan.android;

import android.app.Activity;
import android.os.Looper;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.LifecycleDispatcher;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.ui.YWUIFloating;
import com.quatavan.android.utils.YWShared;
import com.quatavan.stubs.SdkServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Starts the SDK as a game does, against the server stand-in, with fresh singletons each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements YWEventListener {
    protected static SdkServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected QuataVanState protocol, init, login, upRole, pay, logout, exit;
    protected QuataVanUser user;
    protected QuataVanPay paid;

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            server = SdkServer.start(0);
        }
        QuataVanConfig.sdkHost = server.getHost();
        for (Class<?> type : new Class<?>[]{AppContext.class, SdkConfig.class, LifecycleDispatcher.class}) {
            renew(type, "instance", type);
        }
        renew(QuataVanApi.class.getDeclaredClasses()[0].getEnumConstants()[0], "instance", QuataVanApi.class);
        set(com.quatavan.android.ui.BaseDialog.class, null, "current", null);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        QuataVanApi.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        renew(YWShared.class, "instance", YWShared.class);
        renew(YWUIFloating.class, "instance", YWUIFloating.class);
        QuataVanApi.getInstance().setEventListener(this);
    }

    @After
    public void stopCalls() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void renew(Object owner, String name, Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        set(owner instanceof Class ? (Class<?>) owner : owner.getClass(), owner instanceof Class ? null : owner, name, constructor.newInstance());
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Runs the main looper until the condition holds, while OkHttp answers on its own threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override public void onProtocolEnd(QuataVanState state) { protocol = state; }
    @Override public void onInitFinished(QuataVanState state) { init = state; }
    @Override public void onLoginFinished(QuataVanState state, QuataVanUser user) { login = state; this.user = user; }
    @Override public void onUpRoleFinished(QuataVanState state, QuataVanRole role) { upRole = state; }
    @Override public void onPayFinished(QuataVanState state, QuataVanPay pay) { this.pay = state; paid = pay; }
    @Override public void onLogoutFinished(QuataVanState state) { logout = state; }
    @Override public void onExitFinished(QuataVanState state) { exit = state; }
}
