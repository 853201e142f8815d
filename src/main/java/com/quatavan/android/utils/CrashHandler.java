/*
 * Installs a process-wide default handler for uncaught exceptions that shows a toast, writes a
 * crash report to a per-minute file in a crash subdirectory of the cache directory, then releases
 * the SDK and kills the process. The report holds the time, SDK version and channel, app package
 * and versions, every Build field read by reflection, and the stack trace. getInstance().init(tag)
 * must run before the handler takes effect. The handler it replaces is kept and is called only
 * when the throwable is empty.
 */
package com.quatavan.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quatavan.android.R;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.core.SdkManager;
import com.quatavan.android.data.SdkConstants;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Eager singleton: building it at class load captures the default handler in place before init
     * installs this one.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set only after a report is fully written and onCrashSaved returns; once true, later uncaught
     * exceptions return at once without logging or exiting.
     */
    private boolean crashHandled = false;
    private String appTag;

    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(String tag) {
        Thread.setDefaultUncaughtExceptionHandler(this);
        appTag = tag;
    }

    private String createFileName() {
        // Minute precision, so two crashes within the same minute map to one name and
        // createCrashFile replaces the earlier file; a crash at 14:05 gives a name ending in
        // _14_05.log.
        String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.getDefault()).format(new Date());
        return time + ".log";
    }

    public File createCrashFile() throws IOException {
        File crashDir = new File(YWUtils.getCacheDir(), "brcrash");
        if (!crashDir.exists()) if (!crashDir.mkdirs()) throw new IOException(crashDir.getAbsolutePath());
        String fileName = createFileName();
        File crashFile = new File(crashDir, fileName);
        // An existing file must be deleted first; once it is deleted, exists() is false, so the
        // second clause creates a fresh empty file, and failure of either step throws with the
        // path.
        if ((crashFile.exists() && !crashFile.delete()) || !crashFile.exists() && !crashFile.createNewFile())
            throw new IOException(crashFile.getAbsolutePath());
        return crashFile;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (crashHandled) return;

        e.printStackTrace();
        // saveCrashReport returns false only for an empty throwable, so the previous handler runs
        // in that case alone, when one exists; every other path, including a failed save, releases
        // the SDK and ends the process with exit status 1.
        if (!saveCrashReport(e) && YWUtils.isNotEmpty(defaultHandler))
            defaultHandler.uncaughtException(t, e);
        else {
            SdkManager.getInstance().release();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean saveCrashReport(Throwable t) {
        if (YWUtils.isEmpty(t)) return false;

        // Shown before any file work, so the toast appears even if writing the report fails.
        YWUtils.shortToast(AppContext.getContext().getString(R.string.quatavan_game_crashed));

        PrintWriter pw = null;
        try {
            File crashFile = createCrashFile();
            pw = new PrintWriter(crashFile);
            writeCrashInfo(pw, t);

            onCrashSaved(crashFile);
            crashHandled = true;
        } catch (Throwable e) {
            // Any failure, including one from writeCrashInfo or onCrashSaved, is logged and
            // swallowed; crashHandled stays false and the method still returns true.
            YWLogger.e(e, "Failed to save crash info");
        } finally {
            // Closing flushes whatever was written, so a partial report still reaches the file.
            YWUtils.closeQuietly(pw);
        }

        return true;
    }

    private void onCrashSaved(File crashFile) {
    }

    private void writeCrashInfo(PrintWriter pw, Throwable t) throws Throwable {
        Context ctx = AppContext.getContext();
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        pw.print("DATETIME : ");
        pw.println(dateTime);
        pw.print("SDK_VERSION_CODE : ");
        pw.println(SdkConstants.VERSION_CODE);
        pw.print("SDK_VERSION_NAME : ");
        pw.println(SdkConstants.VERSION_NAME);
        pw.print("SDK_CHANNEL : ");
        pw.println(SdkConfig.getSdkChannel());
        pw.print("PACKAGE : ");
        pw.println(pi.packageName);
        pw.print("GAME_NAME : ");
        pw.println(YWUtils.getAppName());
        pw.print("VERSION_CODE : ");
        pw.println(pi.versionCode);
        pw.print("VERSION_NAME : ");
        pw.println(pi.versionName);

        // Each declared Build field is read with a null receiver; array values such as ABI lists
        // print element by element. Any exception, including one from a null value, ends the
        // listing early, but the stack trace below is still written.
        try {
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                pw.print(field.getName() + " : ");
                Object obj = field.get(null);
                if (obj instanceof Object[]) pw.println(Arrays.toString((Object[]) obj));
                else pw.println(obj.toString());
            }
        } catch (Throwable e) {
            YWLogger.e(e, "Device information acquisition error");
        }
        t.printStackTrace(pw);
    }
}
