/*
 * Writes Android log lines tagged with the calling source location: file, line, method and
 * SdkConfig.getLogSuffix(). Each entry point formats its text with String.format, turning array
 * arguments into their contents. It then emits the text through android.util.Log in pieces of at
 * most 4000 characters. getCallerInfo walks the current thread's stack past this class's frames to
 * find the caller, and track chains every SDK frame into one line. d, e and track do nothing
 * unless SdkConfig.isDebug() is true, while w logs in every case.
 */
package com.quatavan.android.utils;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.quatavan.android.core.SdkConfig;

import java.util.Arrays;
import java.util.Locale;

@Keep
public final class YWLogger {

    /**
     * This class's name up to and including "android", here "com.quatavan.android"; getCallerInfo
     * counts frames whose class starts with it as SDK code.
     */
    private static String packagePrefix = YWLogger.class.getName().substring(0,
            YWLogger.class.getName().indexOf("android") + "android".length());

    /**
     * Describes the stack frame at index n, or the first frame after it outside this class, so a
     * one-argument overload names its own caller; returns "outOfRange" past the end of the stack
     * and "continue" for frames outside the SDK package.
     */
    private static String getCallerInfo(int n) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        while (n < stackTrace.length && YWLogger.class.getName().equals(stackTrace[n].getClassName())) n++;
        if (n >= stackTrace.length) return "outOfRange";
        StackTraceElement caller = stackTrace[n];
        if (!YWUtils.fmtNull(caller.getClassName()).startsWith(packagePrefix)) return "continue";
        String fileName = caller.getFileName();
        if (YWUtils.isEmpty(fileName))
            return String.format("(Null:NaN)[null,%s]", SdkConfig.getLogSuffix());
        return String.format(Locale.getDefault(), "(%s:%d)[%s,%s]", fileName, caller.getLineNumber(), caller.getMethodName(), SdkConfig.getLogSuffix());
    }

    @Keep
    public static void track() {
        if (!SdkConfig.isDebug()) {
            return;
        }
        int depth = Thread.currentThread().getStackTrace().length;
        StringBuilder stringBuilder = new StringBuilder();
        // Index 4 skips the frames for getStackTrace, getCallerInfo and the logging method itself.
        // Each skipped frame outside the SDK raises depth by one, so the loop ends only when
        // getCallerInfo reports outOfRange.
        for (int i = 4; i < depth; i++) {
            String callerInfo = getCallerInfo(i);
            if (TextUtils.equals(callerInfo, "continue")) {
                depth++;
                continue;
            } else if (TextUtils.equals(callerInfo, "outOfRange")) {
                break;
            }
            // Frames join with "<" from the innermost caller outward, e.g.
            // "(A.java:10)[f,s]<(B.java:5)[g,s]<", since higher stack indexes are outer callers.
            stringBuilder.append(callerInfo).append("<");
        }
        // The tag names the method that called track.
        Log.d(getCallerInfo(4), stringBuilder.toString());
    }

    @Keep
    public static void d(String format, Object... args) {
        if (!SdkConfig.isDebug()) return;
        String tag = getCallerInfo(4);
        int i = 0;
        // Array arguments become Arrays.toString text, so %s prints the elements instead of the
        // array's identity string.
        for (i = 0; i < args.length; i++)
            if (args[i] instanceof Object[]) args[i] = Arrays.toString((Object[]) args[i]);
        format = String.format(YWUtils.fmtNull(format), args);
        // An empty result still logs "..." so the call leaves a visible line.
        if (YWUtils.isEmpty(format)) {
            Log.d(tag, "...");
            return;
        }
        i = 0;
        if (format.length() <= 4000) {
            Log.d(tag, format);
            return;
        }
        // Splits long text into 4000-character pieces: 9000 characters log as [0,4000),
        // [4000,8000) and [8000,9000).
        do {
            int to = i + 4000;
            if (to < format.length()) Log.d(tag, format.substring(i, i + 4000));
            else Log.d(tag, format.substring(i));
            i = to;
        } while (i < format.length());
    }

    @Keep
    public static void w(Throwable throwable) {
        // The empty format takes the message-only branch. Index 4 still reaches the outside caller
        // because getCallerInfo skips every YWLogger frame, including this overload.
        w(throwable, "");
    }

    @Keep
    public static void w(Throwable throwable, String format, Object... args) {
        String tag = getCallerInfo(4);
        int i = 0;
        for (i = 0; i < args.length; i++)
            if (args[i] instanceof Object[]) args[i] = Arrays.toString((Object[]) args[i]);
        format = String.format(YWUtils.fmtNull(format), args);
        String log;
        // When YWUtils.isEmpty reports the throwable empty, "..." stands in for its message.
        if (YWUtils.isEmpty(throwable)) log = "...";
        else log = throwable.getMessage();
        if (YWUtils.isNotEmpty(format)) {
            i = 0;
            // Short text carries the throwable message after ": ", while the pieces of longer text
            // are logged without it.
            if (format.length() <= 4000) Log.w(tag, format + ": " + log);
            else {
                do {
                    int to = i + 4000;
                    if (to < format.length()) Log.w(tag, format.substring(i, i + 4000));
                    else Log.w(tag, format.substring(i));
                    i = to;
                } while (i < format.length());
            }
        } else Log.w(tag, log);
    }

    @Keep
    public static void e(Throwable throwable) {
        e(throwable, "");
    }

    @Keep
    public static void e(Throwable throwable, String format, Object... args) {
        // Skipped entirely unless SdkConfig.isDebug(), and this includes the stack trace.
        if (!SdkConfig.isDebug()) return;
        String tag = getCallerInfo(4);
        int i = 0;
        for (i = 0; i < args.length; i++)
            if (args[i] instanceof Object[]) args[i] = Arrays.toString((Object[]) args[i]);
        format = String.format(YWUtils.fmtNull(format), args);
        if (YWUtils.isNotEmpty(format)) {
            i = 0;
            if (format.length() <= 4000) {
                Log.e(tag, format);
            } else {
                do {
                    int to = i + 4000;
                    if (to < format.length()) {
                        Log.e(tag, format.substring(i, i + 4000));
                    } else {
                        Log.e(tag, format.substring(i));
                    }
                    i = to;
                } while (i < format.length());
            }
        } else {
            Log.e(tag, "...");
        }
        // The stack trace goes through printStackTrace after the message lines, not through Log.e.
        if (YWUtils.isNotEmpty(throwable)) throwable.printStackTrace();
    }
}
