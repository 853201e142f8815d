/*
 * Each test calls a QuataVanPlatform helper that answers through a callback, stores that answer in
 * the shared array and polls it with await before asserting, covering the success, refusal and
 * failure paths of identify reporting and of loopback-only page fetches.
 */
package com.quatavan.android.platform;

import android.content.pm.ApplicationInfo;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.platform.QuataVanPlatform.PiStatus;
import com.quatavan.android.platform.QuataVanPlatform.ReqMode;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The channel helpers of QuataVanPlatform that go to the server stand-in. */
public class PlatformHelpersTest extends SdkTestBase {
    /**
     * Slot 0 holds the success result (a Boolean or a page body) and slot 1 the failure message;
     * callbacks write here and await polls it.
     */
    private final Object[] answer = new Object[2];

    @Test
    public void sendIdentifyReportsWhetherTheServerTookIt() throws Exception {
        QuataVanPlatform.onSendIdentify("open-1", "张三", "110101199001011234", "pi", PiStatus.success,
                ok -> answer[0] = ok);
        await(() -> answer[0] != null);
        assertEquals(true, answer[0]);

        // Cleared before each new call so that await waits for this call's answer instead of
        // passing at once on the previous one.
        answer[0] = null;
        QuataVanPlatform.onSendIdentify("", "张三", "110101199001011234", "pi", PiStatus.success,
                ok -> answer[0] = ok);
        await(() -> answer[0] != null);
        assertEquals(false, answer[0]);

        answer[0] = null;
        // A loopback port that nothing is expected to listen on, so the request itself fails and
        // the helper must still call back, with false.
        QuataVanConfig.sdkHost = "http://127.0.0.1:1";
        QuataVanPlatform.onSendIdentify("open-1", "张三", "110101199001011234", "pi", PiStatus.failure,
                ok -> answer[0] = ok);
        await(() -> answer[0] != null);
        assertEquals(false, answer[0]);
    }

    @Test
    public void reqRedirectFetchesLoopbackOnly() throws Exception {
        // Debuggable, so the page is also logged; a % in it must not be taken as the log's format.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        QuataVanPlatform.onReqRedirect(server.getHost() + "/float/user", ReqMode.get, null,
                Collections.singletonMap("account", "redirect-9%d"), body -> answer[0] = body, msg -> answer[1] = msg);
        await(() -> answer[0] != null || answer[1] != null);
        assertNull(answer[1]);
        assertTrue((String) answer[0], ((String) answer[0]).contains("<span id=\"a\">redirect-9%d</span>"));

        // Only slot 0 is reset, because the assertion above already showed that slot 1 is null.
        answer[0] = null;
        QuataVanPlatform.onReqRedirect("http://example.com/", ReqMode.get, null, null,
                body -> answer[0] = body, msg -> answer[1] = msg);
        await(() -> answer[0] != null || answer[1] != null);
        assertNull(answer[0]);
        assertEquals("只允许请求本机地址", answer[1]);
    }
}
