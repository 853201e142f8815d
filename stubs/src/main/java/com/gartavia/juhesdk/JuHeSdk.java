// Stand-in for the aggregation host's SDK singleton; the host sets the current activity.
package com.gartavia.juhesdk;

import android.app.Activity;

public class JuHeSdk {
    private static final JuHeSdk INSTANCE = new JuHeSdk();
    private Activity currentActivity;

    public static JuHeSdk getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
