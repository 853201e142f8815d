package com.quatavan.android.utils;

/**
 * Keeps the player's encrypted password by account.
 */
public class PasswordStore {
    /**
     * Each account gets its own key: "alice" is stored under "password.alice".
     */
    private static final String KEY_PREFIX = "password.";

    public static void save(String account, String encryptedPassword) {
        YWShared.put(KEY_PREFIX + account, encryptedPassword);
    }
}
