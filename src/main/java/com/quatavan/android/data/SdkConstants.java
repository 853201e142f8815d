/*
 * Shared constants read through the interface: relative API paths grouped in ApiPaths, the SDK
 * version, asset file names, key names, timing and retry limits, a JavaScript bridge name, a
 * public key string and the policy text shown to users. Interface fields are implicitly public
 * static final, so every value here is a compile-time constant.
 */
package com.quatavan.android.data;

public interface SdkConstants {
    /**
     * Each path begins with a slash and carries no host.
     */
    interface ApiPaths {
        String PATH_INIT = "/init";
        String PATH_USER_LOGIN = "/login/user";
        String PATH_PLATFORM_LOGIN = "/login/platform";
        String PATH_GAME_ROLE = "/game_role";
        String PATH_GAME_INIT = "/game/init";
        String PATH_ORDER_INFO = "/game/order_info";
        String PATH_LOGOUT = "/logout";
        String PATH_REG_PHONE = "/reg/get_phone";
        String PATH_REG_USER_NAME = "/reg/user_name";
        String PATH_REG_AUTH_PHONE = "/reg/auth_phone";
        String PATH_CRASH = "/crash";
        String PATH_IDENTIFY_SET = "/info/identify_set";
        String PATH_PHONE_BIND_CODE = "/info/phone_bind/get_code";
        String PATH_PHONE_BIND_AUTH = "/info/phone_bind/auth_code";
        String PATH_TRUMPET_LIST = "/trumpet/list";
        String PATH_TRUMPET_ADD = "/trumpet/add";
        String PATH_TRUMPET_SET_REMARK = "/trumpet/set_remark";
        String PATH_TRUMPET_CHECK = "/trumpet/check";
        String PATH_GAME_IDENTIFY = "/game/sdk/identify";
        String PATH_HANDLE_REQUEST = "/handle_request";
    }

    /**
     * VERSION_NAME spells these digits with dots (939 becomes 9.3.9); nothing links the two, so
     * change them together.
     */
    int VERSION_CODE = 939;
    String VERSION_NAME = "9.3.9";

    String CONFIG_FILE = "quatavan_config.json";
    String SIGN_CONFIG_FILE = "quatavan_sign_config.json";
    String CHANNEL_FILE = "quatavan_channel.json";

    String APP_ID_KEY = "AppId";
    String APP_KEY_KEY = "AppKey";
    String J_APP_ID = "JAppId";
    String CHANNEL_MAIN = "yxchannelmain";
    String CHANNEL_NAME = "boRan";
    /**
     * In milliseconds, so 3000 is three seconds.
     */
    long TIMEOUT_MS = 3000;

    int MAX_RETRY = 48;

    String JS_BRIDGE_NAME = "appAndroidJS";

    String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXVfYj8uxD08XhVbHOCMRW2FmY21PdAokpnWB1HNCDn4TBu7N/eNvV6MRgGAZyhFAq3okPy4FMVLCP7YX8bt/kU1kkQT2su0+m6wTivkMD6WIpij8nJjLuhk2HHeMptzfwdFecfGNnDYSzCUqUCzkB/ghBfqZQl5o31ttlwIYlyQIDAQAB";

    /**
     * Both titles appear word for word inside PRIVACY_NOTICE below.
     */
    String[] POLICY_TITLES = {
            "《隐私政策》",
            "《用户协议》"
    };

    String PRIVACY_NOTICE = "在此特别提醒您在注册成为用户之前，请认真阅读本《隐私政策》与《用户协议》，确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。您的注册、登录、使用等行为将视为对本协议的接受，并同意接受本协议《各项条款的约束》。";

}
