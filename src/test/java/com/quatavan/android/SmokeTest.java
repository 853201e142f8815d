package com.quatavan.android;

import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.LifecycleDispatcher;
import com.quatavan.android.core.QuataVanApi;

import java.util.concurrent.Callable;

import org.junit.Test;

import static org.junit.Assert.*;

public class SmokeTest extends SdkTestBase {
    @Test
    public void init() throws Exception {
        assertSame(activity, LifecycleDispatcher.getCurrentActivity());
        assertEquals("test-app", com.quatavan.android.core.SdkConfig.getAppId());
        assertTrue(AppContext.getInstance().getPlatform() instanceof TestChannel);
        QuataVanApi.getInstance().onInit();
        await(new Callable<Boolean>() { public Boolean call() { return init != null; } });
        assertTrue(init.toString(), init.isSuccess());
    }
}
