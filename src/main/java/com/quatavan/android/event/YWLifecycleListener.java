/*
 * Extends Application.ActivityLifecycleCallbacks with activity-result, permission-result and
 * configuration callbacks, which that platform interface does not include, so other code has to
 * forward them.
 */
package com.quatavan.android.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.Keep;

@Keep
public interface YWLifecycleListener extends Application.ActivityLifecycleCallbacks {
    @Keep void onActivityResult(int requestCode, int resultCode, Intent data);
    @Keep void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    @Keep void onConfiguration(Configuration configuration);
}
