/*
 * Holds an adult-status flag as a string; isAdult is true only when that value is exactly "1", so
 * null or any other string gives false.
 */
package com.quatavan.android.data;

import android.support.annotation.Keep;
import android.text.TextUtils;

public class IdentifyResult {
    @Keep private String isAdult;

    public boolean isAdult() {
        return TextUtils.equals(isAdult, "1");
    }

    @Override
    public String toString() {
        return "IdentifyResult{" +
                "isAdult='" + isAdult + '\'' +
                '}';
    }
}
