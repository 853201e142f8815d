package com.quatavan.android;

import android.os.Process;

import com.quatavan.android.core.AppContext;
import com.quatavan.android.ui.YWUIFloating;
import com.quatavan.android.utils.CrashHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** An uncaught throwable: the report under cache/brcrash, the SDK released, the process ended. */
public class CrashHandlerTest extends SdkTestBase {

    @Test
    public void uncaughtThrowableIsReportedAndEndsProcess() throws Exception {
        ((TestChannel) AppContext.getInstance().getPlatform()).onLoginSuccess("player-3");
        await(() -> login != null);
        assertNotNull(YWUIFloating.getInstance().getParent());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), handler);

        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom-42"));
            fail("System.exit not reached");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        idle();

        File[] reports = new File(activity.getCacheDir(), "brcrash").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("IllegalStateException: boom-42"));
        assertEquals(activity.getString(R.string.quatavan_game_crashed), ShadowToast.getTextOfLatestToast());
        assertNull(YWUIFloating.getInstance().getParent());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
