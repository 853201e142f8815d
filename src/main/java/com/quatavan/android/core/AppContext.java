/*
 * Holds the game's Application and the game's listeners, and routes each SDK job. A method such as
 * initSdk, uploadRole, pay or logout posts to the server, while showProtocol, login, exit and
 * showFloating ask the platform directly. The on...Result methods hand a finished state to every
 * registered listener. init must run first, because the other methods read the Application, the
 * config it loads and the platform it picks. Each server success path calls checkSuccess before
 * acting, and each failure path calls the base onFailure and then hands an error state to the
 * platform.
 */
package com.quatavan.android.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.brplug.oaid.OaidService;
import com.brplug.okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.data.YWInitResult;
import com.quatavan.android.data.YWOrderResult;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWOAIDListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.platform.QuataVanChannel;
import com.quatavan.android.platform.QuataVanPlatform;
import com.quatavan.android.ui.MessageDialog;
import com.quatavan.android.utils.CrashHandler;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The SDK's core: keeps the game's Application and listeners, runs each job through the platform
 * and the server, and hands every result to the game's listeners.
 */
public class AppContext {
    /**
     * Created eagerly, but init fills in its platform, so getPlatform returns null until then.
     */
    private static AppContext instance = new AppContext();
    /**
     * Set only by init. getString and readAsset read it, so init must have run before they are
     * used.
     */
    private static Application application;

    /**
     * Copy-on-write, so a listener may add or remove listeners while a result is being handed out;
     * the running loop keeps seeing the list as it was when the loop began.
     */
    private final List<YWEventListener> listeners = new CopyOnWriteArrayList<>();
    private QuataVanPlatform platform;

    public static AppContext getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * Keeps the Application, installs the crash handler, reads the game's config and creates the
     * platform: the QuataVanChannel subclass that the channel file names, else QuataVanPlatform.
     */
    public static void init(Application app) {
        // Stored before the asset reads, because they open their files through it.
        application = app;
        CrashHandler.getInstance().init(app.getPackageName());
        JSONObject config = readAsset(SdkConstants.CONFIG_FILE);
        // A missing or unreadable config arrives here as an empty object, so appId and appKey
        // become empty strings rather than null.
        SdkConfig.getInstance().setParams(config);
        SdkConfig.getInstance().setAppId(config.optString(SdkConstants.APP_ID_KEY));
        SdkConfig.getInstance().setAppKey(config.optString(SdkConstants.APP_KEY_KEY));
        String channelClass = readAsset(SdkConstants.CHANNEL_FILE).optString("channelClass");
        QuataVanPlatform platform = null;
        if (YWUtils.isNotEmpty(channelClass)) {
            try {
                // The named class must extend QuataVanChannel and have a no-argument constructor.
                // Any failure, such as an unknown name or a class of another type, is logged and
                // falls back below.
                platform = Class.forName(channelClass).asSubclass(QuataVanChannel.class).newInstance();
            } catch (Throwable th) {
                YWLogger.w(th, "Channel %s", channelClass);
            }
        }
        // An empty or missing channelClass also ends here, with the plain platform.
        instance.platform = platform != null ? platform : new QuataVanPlatform();
    }

    private static JSONObject readAsset(String name) {
        InputStream in = null;
        try {
            in = application.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. Each chunk read before that is appended to
            // out.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Any failure, from a missing asset to text that is not a JSON object, is logged and
            // yields an empty object, so callers never get null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Throwable th) {
            YWLogger.w(th, "Asset %s", name);
            return new JSONObject();
        } finally {
            YWUtils.closeQuietly(in);
        }
    }

    public static void addEventListener(YWEventListener listener) {
        // Adding the same listener twice leaves one entry, so that listener hears each result
        // once.
        if (!instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
        }
    }

    public static void removeEventListener(YWEventListener listener) {
        instance.listeners.remove(listener);
    }

    public QuataVanPlatform getPlatform() {
        return platform;
    }

    public void showProtocol() {
        // Once the stored flag says the protocol was accepted, listeners hear success at once and
        // the platform shows nothing.
        if (YWShared.getInstance().getProtocol()) {
            onProtocolResult(QuataVanState.ofSuccess(""));
        } else {
            platform.onProtocol();
        }
    }

    public void initSdk() {
        YWHttpListener listener = new YWHttpListener(getString(R.string.quatavan_init_loading)) {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                // The init result is stored before the platform hears success, so the platform can
                // read it from SdkConfig in onInit.
                SdkConfig.getInstance().setInitResult(YWJson.fromJson(checkSuccess(response).getData(), YWInitResult.class));
                platform.onInit(QuataVanState.ofSuccess("success"));
            }

            @Override
            protected void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
                platform.onInit(QuataVanState.ofError(errorMessage));
            }
        };
        // Only a true result sends the request. The callback receives a MessageDialog, dismisses
        // it and runs initSdk again from the start.
        boolean online = listener.checkNetwork(new YWValueListener<MessageDialog>() {
            @Override
            public void onValue(MessageDialog dialog) {
                dialog.dismiss();
                initSdk();
            }
        });
        if (online) {
            YWUtils.httpPost(SdkConfig.getApiUrl(SdkConstants.ApiPaths.PATH_INIT), new YWHashMap(), listener);
        }
    }

    public void login(boolean firstLogin) {
        // The platform receives the opposite flag: false for the first login and true for a later
        // one.
        platform.onLogin(!firstLogin);
    }

    private static YWHashMap roleParams(QuataVanRole role) {
        // Used by both uploadRole and pay, since pay passes its QuataVanPay here to send the role
        // fields. getGender and getRoleEvent must not return null, or this throws.
        return new YWHashMap("roleId", role.getRoleId())
                .put("roleName", role.getRoleName())
                .put("roleLevel", role.getRoleLevel())
                .put("vipLevel", role.getVipLevel())
                .put("serverId", role.getServerId())
                .put("serverName", role.getServerName())
                .put("balance", role.getBalance())
                .put("rolePower", role.getRolePower())
                .put("partyId", role.getPartyId())
                .put("partyName", role.getPartyName())
                .put("reincarnation", role.getReincarnation())
                .put("profession", role.getProfession())
                .put("gender", role.getGender().value())
                .put("createTime", role.getCreateTime())
                .put("roleEvent", role.getRoleEvent().value());
    }

    public void uploadRole(final QuataVanRole role) {
        YWUtils.httpPost(SdkConfig.getApiUrl(SdkConstants.ApiPaths.PATH_GAME_ROLE), roleParams(role), new YWHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                checkSuccess(response);
                // The role that was sent is handed back to the platform together with the state.
                platform.onUpRole(QuataVanState.ofSuccess("success"), role);
            }

            @Override
            protected void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
                platform.onUpRole(QuataVanState.ofError(errorMessage), role);
            }
        });
    }

    /**
     * Places the order; a placed order's number goes into the pay handed to the platform.
     */
    public void pay(final QuataVanPay pay) {
        YWHashMap params = roleParams(pay)
                .put("extInfo", pay.getExtInfo())
                .put("productId", pay.getProductId())
                .put("productName", pay.getProductName())
                .put("productDesc", pay.getProductDesc())
                .put("productCount", pay.getProductCount())
                .put("productPrice", pay.getProductPrice())
                .put("currencyName", pay.getCurrencyName())
                .put("exchangeRate", pay.getExchangeRate())
                .put("extSign", pay.getExtSign());
        YWHttpListener listener = new YWHttpListener(getString(R.string.quatavan_pay_loading)) {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                JSONObject data = checkSuccess(response).getData();
                SdkConfig.getInstance().setOrderResult(YWJson.fromJson(data, YWOrderResult.class));
                // The pay is copied through JSON with the server's orderNum added; optString makes
                // the number an empty string when the answer lacks it.
                JSONObject placed = new JSONObject(YWJson.toJson(pay)).put("orderNum", data.optString("orderNum"));
                // Success uses the one-argument onPayment with the placed pay, while failure uses
                // the two-argument form with an error state and the original pay.
                platform.onPayment(YWJson.fromJson(placed, QuataVanPay.class));
            }

            @Override
            protected void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
                platform.onPayment(QuataVanState.ofError(errorMessage), pay);
            }
        };
        YWUtils.httpPost(SdkConfig.getApiUrl(SdkConstants.ApiPaths.PATH_ORDER_INFO), params, listener);
    }

    public void logout() {
        YWUtils.httpPost(SdkConfig.getApiUrl(SdkConstants.ApiPaths.PATH_LOGOUT), new YWHashMap(), new YWHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                checkSuccess(response);
                // The local session and the stored token are cleared only after the server
                // confirms, so a failed logout leaves both in place.
                SdkConfig.getInstance().setLoginSession(null);
                YWShared.getInstance().setToken("");
                // isFloatingEnabled depends on the session just cleared, so the floating menu is
                // hidden as well.
                showFloating(false);
                platform.onLogout(QuataVanState.ofSuccess("success"));
            }

            @Override
            protected void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
                platform.onLogout(QuataVanState.ofError(errorMessage));
            }
        });
    }

    public void exit() {
        platform.onExit();
    }

    /**
     * Asks the device's identifier service once; the answer is kept and sent as the common field
     * "oaid".
     */
    public void getOAID(final YWOAIDListener listener) {
        // Only the first call queries the service and later calls reuse the stored value, though
        // an empty answer makes the next call ask again.
        if (YWUtils.isEmpty(SdkConfig.getOaid())) {
            SdkConfig.getInstance().setOaid(OaidService.getOAID(application));
        }
        // The listener is always called through mainThread, whether the value was just fetched or
        // already stored.
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                listener.onFinished(SdkConfig.getOaid());
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LifecycleDispatcher.getInstance().onConfiguration(newConfig);
    }

    public void showFloating(boolean visible) {
        platform.onFloating(visible);
    }

    private static String getString(int resId) {
        return application.getString(resId);
    }

    public void onProtocolResult(QuataVanState state) {
        // Each listener receives the same state object, in registration order.
        for (YWEventListener listener : listeners) {
            listener.onProtocolEnd(state);
        }
    }

    public void onInitResult(QuataVanState state) {
        for (YWEventListener listener : listeners) {
            listener.onInitFinished(state);
        }
    }

    public void onLoginResult(QuataVanState state, QuataVanUser user) {
        for (YWEventListener listener : listeners) {
            listener.onLoginFinished(state, user);
        }
    }

    public void onUpRoleResult(QuataVanState state, QuataVanRole role) {
        for (YWEventListener listener : listeners) {
            listener.onUpRoleFinished(state, role);
        }
    }

    public void onPaymentResult(QuataVanState state, QuataVanPay pay) {
        for (YWEventListener listener : listeners) {
            listener.onPayFinished(state, pay);
        }
    }

    public void onLogoutResult(QuataVanState state) {
        for (YWEventListener listener : listeners) {
            listener.onLogoutFinished(state);
        }
    }

    public void onExitResult(QuataVanState state) {
        for (YWEventListener listener : listeners) {
            listener.onExitFinished(state);
        }
    }
}
