/*
 * Process-wide mutable settings kept in public static fields, starting empty (or at a fixed
 * channel number) until code assigns them.
 */
package com.quatavan.android.data;

import android.support.annotation.Keep;

@Keep
public class QuataVanConfig {
    @Keep public static String sdkHost = "";
    @Keep public static String payPhone = "";
    @Keep public static String userPhone = "";
    @Keep public static String userApi = "";
    @Keep public static int walleChannel = 0x12345678;
}
