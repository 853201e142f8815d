package com.quatavan.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quatavan.android.core.LifecycleDispatcher;
import com.quatavan.android.event.YWLifecycleListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/** Lifecycle events reach each listener once, from the first getCurrentActivity() on. */
public class LifecycleDispatcherTest extends SdkTestBase {
    private final List<String> events = new ArrayList<>();
    private final YWLifecycleListener recorder = new LifecycleDispatcher.NoOpLifecycleListener() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            events.add("created " + (activity == LifecycleDispatcherTest.this.activity));
        }

        @Override
        public void onActivityResumed(Activity activity) {
            events.add("resumed " + (activity == LifecycleDispatcherTest.this.activity));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode);
        }
    };

    @Test
    public void listenerAddedTwiceGetsEachEventOnce() {
        LifecycleDispatcher.getInstance().addListener(recorder);
        LifecycleDispatcher.getInstance().addListener(recorder);
        LifecycleDispatcher.getInstance().onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("result 7"), events);
    }

    @Test
    public void noTopActivityReachesNoListener() {
        LifecycleDispatcher.getInstance().addListener(recorder);
        controller.pause().stop().destroy();
        try {
            LifecycleDispatcher.getCurrentActivity();
            fail();
        } catch (NullPointerException expected) {
            assertTrue(events.toString(), events.isEmpty());
        }
        LifecycleDispatcher.getInstance().finishActivities();
    }

    @Test
    public void firstCurrentActivityReplaysTopThenFollowsNewActivities() {
        LifecycleDispatcher.getInstance().addListener(recorder);
        assertSame(activity, LifecycleDispatcher.getCurrentActivity());
        assertEquals(Arrays.asList("created true", "resumed true"), events);

        events.clear();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(Arrays.asList("created false", "resumed false"), events);
        assertSame(next, LifecycleDispatcher.getCurrentActivity());
    }
}
