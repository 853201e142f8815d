/*
 * Generic one-method callback that hands over one value; checkNetwork uses it for its dialog
 * buttons.
 */
package com.quatavan.android.event;

import android.support.annotation.Keep;

@Keep
public interface YWValueListener<D> {
    @Keep void onValue(D data);
}
