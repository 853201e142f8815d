/*
 * Keeps SDK settings in one private SharedPreferences file: login token, device id, protocol flag,
 * phone-code expiry, the last bind-phone check time and the ids of notices already shown. One
 * instance is built when the class loads, and every static put and get goes through its prefs, so
 * instance methods and static helpers share the same file. Writes use apply, so they show up in
 * memory at once and reach disk asynchronously.
 */
package com.quatavan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.SdkConfig;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@Keep
public class YWShared {
    /**
     * Created eagerly on class load, so AppContext.getContext() must already return a context when
     * YWShared is first touched.
     */
    private static YWShared instance = new YWShared();

    @Keep
    public static YWShared getInstance() {
        return instance;
    }

    private YWShared() {
        // The file name is YWUtils.getLongMd5 of the SDK store key, so a different store key opens
        // a separate file.
        this.prefs = AppContext.getContext().getSharedPreferences(YWUtils.getLongMd5(SdkConfig.getStoreKey("")), Context.MODE_PRIVATE);
    }

    /**
     * Key names inside the preferences file; renaming one leaves values saved under the old name
     * unread.
     */
    private interface PrefKeys {
        String TOKEN = "token";
        String PROTOCOL = "protocol";
        String DEVICE_ID = "device.id";
        String BIND_PHONE = "bind.phone";
        String PHONE_CODE_UTC = "phone.code.utc";
        String SHOWN_NOTICES = "shown.notices";
    }

    private final SharedPreferences prefs;

    public void setToken(String token) {
        put(PrefKeys.TOKEN, token);
    }

    public String getToken() {
        return prefs.getString(PrefKeys.TOKEN, "");
    }

    /**
     * Records the current time and returns whether the previous check fell on another day.
     */
    public boolean checkBindPhoneDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        long millis = prefs.getLong(PrefKeys.BIND_PHONE, 0L);
        // A never-set value of 0 formats as the epoch day, so the first call returns true.
        String lastDay = sdf.format(millis);
        // The new time is saved before the comparison, so a second call on the same local day
        // returns false.
        put(PrefKeys.BIND_PHONE, System.currentTimeMillis());
        return !TextUtils.equals(sdf.format(System.currentTimeMillis()), lastDay);
    }

    public void setPhoneCodeExpiry() {
        // The expiry is in epoch seconds, 60 s from now: at 1,000,000 s it stores 1,000,060.
        put(PrefKeys.PHONE_CODE_UTC, System.currentTimeMillis() / 1000L + 60L);
    }

    public long getPhoneCodeExpiry() {
        // Returns 0 when never set, which is already in the past.
        return prefs.getLong(PrefKeys.PHONE_CODE_UTC, 0L);
    }

    public void setDeviceId(String deviceId) {
        put(PrefKeys.DEVICE_ID, deviceId);
    }

    public String getDeviceId() {
        return prefs.getString(PrefKeys.DEVICE_ID, "");
    }

    public boolean getProtocol() {
        return prefs.getBoolean(PrefKeys.PROTOCOL, false);
    }

    public void setProtocol(boolean protocol) {
        put(PrefKeys.PROTOCOL, protocol);
    }

    public Set<String> getShownNotices() {
        // The returned set belongs to SharedPreferences and must not be modified; addShownNotice
        // copies it first.
        return prefs.getStringSet(PrefKeys.SHOWN_NOTICES, new HashSet<String>());
    }

    public void addShownNotice(String uuid) {
        // Copying before adding leaves the stored set untouched and hands putStringSet a new
        // object to save. An id already present leaves the contents unchanged.
        Set<String> set = new HashSet<>(getShownNotices());
        set.add(uuid);
        put(PrefKeys.SHOWN_NOTICES, set);
    }

    @Keep
    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        // Each call opens its own editor and applies one value; null or any other type, such as
        // Double, writes nothing.
        if (value instanceof String)
            getInstance().prefs.edit().putString(key, (String) value).apply();
        else if (value instanceof Boolean)
            getInstance().prefs.edit().putBoolean(key, (Boolean) value).apply();
        else if (value instanceof Float)
            getInstance().prefs.edit().putFloat(key, (Float) value).apply();
        else if (value instanceof Long)
            getInstance().prefs.edit().putLong(key, (Long) value).apply();
        else if (value instanceof Integer)
            getInstance().prefs.edit().putInt(key, (Integer) value).apply();
        else if (value instanceof Set)
            getInstance().prefs.edit().putStringSet(key, (Set<String>) value).apply();
    }

    /**
     * Each getter below throws ClassCastException when the key holds a value of another type, and
     * returns the given default when the key is absent.
     */
    @Keep
    public static Set<String> get(String key, Set<String> set) {
        return getInstance().prefs.getStringSet(key, set);
    }

    @Keep
    public static String get(String key, String def) {
        return getInstance().prefs.getString(key, def);
    }

    @Keep
    public static boolean get(String key, boolean def) {
        return getInstance().prefs.getBoolean(key, def);
    }

    @Keep
    public static float get(String key, float def) {
        return getInstance().prefs.getFloat(key, def);
    }

    @Keep
    public static long get(String key, long def) {
        return getInstance().prefs.getLong(key, def);
    }

    @Keep
    public static int get(String key, int def) {
        return getInstance().prefs.getInt(key, def);
    }
}
