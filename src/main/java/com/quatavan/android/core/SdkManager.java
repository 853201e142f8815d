package com.quatavan.android.core;

import com.quatavan.android.ui.YWUIFloating;
import com.quatavan.android.utils.YWUtils;

/**
 * Lets go of what the SDK shows and sends, before the process ends.
 */
public class SdkManager {
    private static SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * Hides the floating ball, cancels pending HTTP calls, then finishes tracked activities;
     * afterwards nothing the SDK started is left showing or pending.
     */
    public void release() {
        YWUIFloating.getInstance().setFloatingVisible(false);
        YWUtils.cancelCalls();
        LifecycleDispatcher.getInstance().finishActivities();
    }
}
