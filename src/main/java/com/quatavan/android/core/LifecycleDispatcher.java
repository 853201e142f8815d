/*
 * A single process-wide dispatcher that receives activity lifecycle callbacks, tracks the live
 * activities and the current one, and forwards each callback to its registered
 * YWLifecycleListeners. getCurrentActivity registers it with the Application whenever no current
 * activity is known. Activity results and permission results come from QuataVanApi calling in, not
 * from the platform. Both lists are copy-on-write, so a listener may add or remove listeners
 * during a dispatch without a ConcurrentModificationException, and the change applies only to
 * later dispatches.
 */
package com.quatavan.android.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quatavan.android.event.YWLifecycleListener;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleDispatcher implements YWLifecycleListener {

    /**
     * Created eagerly when the class loads. The private constructor keeps this the only instance.
     */
    private static LifecycleDispatcher instance = new LifecycleDispatcher();

    public static LifecycleDispatcher getInstance() {
        return instance;
    }

    /**
     * 返回当前 Activity; 尚未记录时取栈顶 Activity 并注册生命周期回调
     */
    public static Activity getCurrentActivity() {
        // The first call replays created and resumed for the current top activity, so listeners
        // see it, and then registers for later callbacks. If getTopActivity returns null,
        // requireNonNull throws before those replays.
        if (YWUtils.isEmpty(getInstance().currentActivity)) {
            Activity activity = Objects.requireNonNull(YWUtils.getTopActivity());
            // The replay passes a new empty Bundle, not the activity's real saved state.
            getInstance().onActivityCreated(activity, new Bundle());
            getInstance().onActivityResumed(activity);
            // Registration happens while currentActivity is empty: at first, and again after the
            // current activity is destroyed, so an earlier registration is removed first and
            // callbacks are not registered twice.
            activity.getApplication().unregisterActivityLifecycleCallbacks(getInstance());
            activity.getApplication().registerActivityLifecycleCallbacks(getInstance());
        }
        return getInstance().currentActivity;
    }

    /**
     * Holds each live activity at most once. Entries are added on create and removed on destroy.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    /**
     * addListener keeps this free of duplicates and skips values that YWUtils.isNotEmpty rejects.
     */
    private final List<YWLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    private LifecycleDispatcher() {
    }

    /**
     * Only asks each activity to finish and does not remove it. Entries leave the list when
     * onActivityDestroyed later runs for each one. The loop walks a copy-on-write snapshot, so
     * that removal cannot disturb it.
     */
    public void finishActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public final void addListener(YWLifecycleListener listener) {
        if (YWUtils.isNotEmpty(listener) && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(YWLifecycleListener listener) {
        // Removes the first equal entry. Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        YWLogger.d("%s: %s", activity, savedInstanceState);
        // Created, started and resumed all update currentActivity. Paused and stopped do not, so
        // after all activities stop, the last one remains current. Destroying it clears it.
        this.currentActivity = activity;
        // Needed because getCurrentActivity may replay a create for an activity that is already
        // listed, for example the top activity after the current one was destroyed.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        YWLogger.d("%s", activity);
        this.currentActivity = activity;
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        YWLogger.d("%s", activity);
        this.currentActivity = activity;
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YWLogger.d("%s", activity);
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        YWLogger.d("%s", activity);
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        YWLogger.d("%s: %s", activity, outState);
        for (YWLifecycleListener listener : listeners) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YWLogger.d("%s", activity);
        activities.remove(activity);
        // Compared by reference, so destroying any other activity leaves the current one
        // unchanged. Once it is cleared, the next getCurrentActivity call falls back to the top
        // activity.
        if (activity == currentActivity) currentActivity = null;
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (YWLifecycleListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        for (YWLifecycleListener listener : listeners) {
            listener.onConfiguration(newConfig);
        }
    }

    /**
     * Every callback is empty, so a subclass can override only the ones it needs.
     */
    public static class NoOpLifecycleListener implements YWLifecycleListener {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void onConfiguration(Configuration newConfig) {
        }
    }
}
