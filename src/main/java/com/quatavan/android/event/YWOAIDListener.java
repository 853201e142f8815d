/*
 * Single callback, onFinished, that receives an oaid string.
 */
package com.quatavan.android.event;

import android.support.annotation.Keep;

@Keep
public interface YWOAIDListener {
    @Keep void onFinished(String oaid);
}
