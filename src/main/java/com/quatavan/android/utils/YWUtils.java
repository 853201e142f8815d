/*
 * Gathers static helpers that the SDK calls from many places: emptiness checks, moving work to the
 * main thread, and form-style HTTP through one shared OkHttp client. It also reads device, network
 * and package facts from the Application that AppContext supplies. Worker is the unit that
 * mainThread runs; it catches anything a task throws and hands it to onFailure. HTTP calls are
 * enqueued and answer through the given listener, and cancelCalls stops every call of the shared
 * client at once. getChannel reads one id-value pair directly from the app's own APK Signing
 * Block.
 */
package com.quatavan.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.brplug.okhttp3.FormBody;
import com.brplug.okhttp3.HttpUrl;
import com.brplug.okhttp3.OkHttpClient;
import com.brplug.okhttp3.Request;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWHttpListener;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the whole SDK: emptiness, the main thread, HTTP, device and app facts.
 */
public class YWUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client serves every request, so its timeouts, interceptors and dispatcher apply to all
     * calls. Redirects are not followed, which leaves 3xx answers to the caller; fmtUrl resolves
     * their Location. The application interceptors run in the order added, each wrapping the ones
     * after it.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(SdkConstants.TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(SdkConstants.TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .writeTimeout(SdkConstants.TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .followRedirects(false)
            .addInterceptor(HttpInterceptors.requestBodyInterceptor())
            .addInterceptor(HttpInterceptors.loggingInterceptor())
            .addInterceptor(HttpInterceptors.retryInterceptor(SdkConstants.MAX_RETRY, true))
            .build();
    /**
     * Minimum gap between two accepted clicks on the same wrapped listener; a click exactly 500 ms
     * after the last accepted one passes.
     */
    private static final long CLICK_INTERVAL_MS = 500;

    /**
     * A task whose throwable goes to onFailure instead of the thread.
     */
    public abstract static class Worker implements Runnable {
        @Override
        public final void run() {
            try {
                onRunning();
            } catch (Throwable th) {
                onFailure(th);
            }
        }

        protected abstract void onRunning() throws Throwable;

        /**
         * By default failures are only logged; subclasses override this to report them onward.
         */
        protected void onFailure(Throwable th) {
            YWLogger.e(th);
        }
    }

    /**
     * Strings, collections and maps count as empty when they have no elements, and null is always
     * empty. Any other non-null object, such as an Integer 0, is not empty.
     */
    public static boolean isEmpty(Object object) {
        if (object instanceof CharSequence) return ((CharSequence) object).length() == 0;
        if (object instanceof Collection) return ((Collection<?>) object).isEmpty();
        if (object instanceof Map) return ((Map<?, ?>) object).isEmpty();
        return object == null;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static String fmtNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Resolves a Location header against the url that answered it.
     */
    public static String fmtUrl(String base, String location) {
        // If the base does not parse, or the location cannot be resolved against it, location is
        // returned unchanged. A relative location is resolved against the base's path; an absolute
        // one replaces it.
        HttpUrl url = HttpUrl.parse(base);
        HttpUrl resolved = url == null ? null : url.resolve(location);
        return resolved == null ? location : resolved.toString();
    }

    public static void mainThread(Worker worker) {
        // On the main thread the worker runs at once, before this call returns. Elsewhere it is
        // queued and runs later, so callers cannot rely on its effects right after the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            worker.run();
        } else {
            mainHandler.post(worker);
        }
    }

    /**
     * Null values become an empty string rather than "null" in queries and form bodies.
     */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static void httpGet(String url, YWHashMap params, YWHttpListener listener) {
        // HttpUrl.get throws on a malformed url, so that error surfaces in the caller's thread
        // rather than in the listener.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), text(entry.getValue()));
        }
        // enqueue runs the call on OkHttp's dispatcher threads, and the listener is called back
        // there.
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(listener);
    }

    public static void httpPost(String url, YWHashMap params, YWHttpListener listener) {
        // Builds a form-encoded body whose fields follow the order entrySet yields.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), text(entry.getValue()));
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(listener);
    }

    public static void cancelCalls() {
        // Cancels queued and running calls alike across the whole shared client, not just one
        // caller's requests; cancelled calls report a failure to their listeners.
        client.dispatcher().cancelAll();
    }

    public static String getErrorMessage(Throwable th) {
        // Falls back to the simple class name, such as "SocketTimeoutException", when the message
        // is null or empty.
        return isEmpty(th.getMessage()) ? th.getClass().getSimpleName() : th.getMessage();
    }

    private static Application app() {
        return AppContext.getApplication();
    }

    public static void shortToast(final String text) {
        mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                Toast.makeText(app(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * app().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        return app().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // May return null when no network is active; both callers below treat that as offline.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getNetworkType() {
        NetworkInfo info = getNetworkInfo();
        // Returns "NONE" when disconnected, otherwise the type name, such as WIFI or MOBILE.
        return info != null && info.isConnected() ? fmtNull(info.getTypeName()) : "NONE";
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Made once and then kept in YWShared.
     */
    public static String getDeviceId() {
        // The first call stores a random UUID and later calls return the stored value, so the id
        // changes only if that stored value is cleared.
        String deviceId = YWShared.getInstance().getDeviceId();
        if (isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            YWShared.getInstance().setDeviceId(deviceId);
        }
        return deviceId;
    }

    public static String getMacAddress() {
        try {
            // A missing wlan0 interface or a null hardware address throws inside the try, and the
            // method returns an empty string.
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                // Writes each byte as two lower-case hex digits separated by colons, so bytes 0x0A
                // and 0xFF give "0a:ff"; %02x prints a negative byte as its unsigned value.
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("deprecation")
    public static String getImei() {
        try {
            // Any failure here, such as a SecurityException when the phone-state permission is
            // missing, returns an empty string.
            return ((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable th) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        try {
            // Returns 0 when the package cannot be found.
            return getPackageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        return app().getApplicationInfo().loadLabel(app().getPackageManager()).toString();
    }

    public static File getCacheDir() {
        return app().getCacheDir();
    }

    /**
     * The resumed activity among those that ActivityThread holds.
     */
    public static Activity getTopActivity() {
        try {
            // Reaches ActivityThread through reflection. A missing class, method or field lands in
            // the catch, which logs and returns null.
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // Returns the first record whose paused flag is false, in the map's iteration order;
            // null when every activity is paused.
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Throwable th) {
            YWLogger.w(th, "Top activity");
        }
        return null;
    }

    public static String getMetaData(Context context, String name, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle or key gives def. Other values go through String.valueOf, so
            // integer meta-data 123 comes back as "123".
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? def : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    /**
     * The value of the id-value pair `id` in the APK Signing Block of the app's own APK, "" when
     * there is none.
     */
    public static String getChannel(Context context, int id) {
        RandomAccessFile file = null;
        try {
            // Opens the installed APK at sourceDir read-only; the finally block closes it on every
            // path.
            file = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r");
            FileChannel channel = file.getChannel();
            long size = channel.size();
            // End of central directory: signature 0x06054b50, found from the end (comment <= 64K).
            ByteBuffer tail = ByteBuffer.allocate((int) Math.min(size, 0xFFFF + 22)).order(ByteOrder.LITTLE_ENDIAN);
            // Absolute read of the last bytes, up to 65,557 of them; a 100-byte file is read whole
            // from offset 0.
            channel.read(tail, size - tail.capacity());
            int eocd = -1;
            // Scans backwards from the last offset where a 22-byte record fits and stops at the
            // first signature found, so the match nearest the end wins. getInt is absolute, so the
            // buffer needs no flip.
            for (int i = tail.capacity() - 22; i >= 0 && eocd < 0; i--) {
                if (tail.getInt(i) == 0x06054b50) eocd = i;
            }
            if (eocd < 0) return "";
            // Offset 16 of the record holds the central directory's start as an unsigned 32-bit
            // value. It is widened so offsets above 2 GB stay positive.
            long centralDir = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            // The block ends with its size (8 bytes) and the magic "APK Sig Block 42" (16 bytes).
            ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            // The signing block must end exactly where the central directory starts. A short read,
            // or an offset too small to hold a footer, means there is no block.
            if (centralDir < 32 || channel.read(footer, centralDir - 24) != 24) return "";
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, "US-ASCII"))) return "";
            // This size counts the whole block except its own leading 8-byte size field. The pairs
            // therefore start at centralDir - blockSize and span blockSize - 24 bytes, ending
            // before the trailing size and magic; blockSize 4120 reads 4096 bytes of pairs.
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = ByteBuffer.allocate((int) (blockSize - 24)).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(pairs, centralDir - blockSize);
            // Flipped because the reads below are relative and must start at the beginning of what
            // was read.
            pairs.flip();
            while (pairs.remaining() >= 12) {
                // Each pair is an 8-byte length, then a 4-byte id, then length - 4 value bytes; a
                // pair whose id differs is read and passed over.
                int length = (int) pairs.getLong();
                int pairId = pairs.getInt();
                byte[] value = new byte[length - 4];
                pairs.get(value);
                // The first pair with a matching id wins, and its bytes are decoded as UTF-8.
                if (pairId == id) return new String(value, "UTF-8");
            }
        } catch (Throwable th) {
            // Any read or parse failure is logged and falls through to the empty result.
            YWLogger.w(th, "Channel block");
        } finally {
            closeQuietly(file);
        }
        return "";
    }

    public static String getLongMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Sign 1 keeps the digest positive, and %032x restores the leading zeros that
            // BigInteger drops, so the result is always 32 lower-case hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Every Java platform must support MD5 and UTF-8, so this wraps a checked exception
            // that is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null-safe, and a second click within CLICK_INTERVAL_MS is dropped.
     */
    public static void setSafeClickListener(View view, final View.OnClickListener listener) {
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            // Starting at minus the interval lets the very first click pass even at uptime 0,
            // since 0 - (-500) = 500.
            private long lastClick = -CLICK_INTERVAL_MS;

            @Override
            public void onClick(View v) {
                // uptimeMillis is not affected by changes to the wall clock. Each call wraps a new
                // listener, so every view keeps its own lastClick.
                long now = SystemClock.uptimeMillis();
                if (now - lastClick >= CLICK_INTERVAL_MS) {
                    lastClick = now;
                    listener.onClick(v);
                }
            }
        });
    }

    public static void openUrl(String url) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip is current, under an empty label.
        manager.setPrimaryClip(ClipData.newPlainText("", text));
    }

    public static void closeQuietly(Closeable closeable) {
        // Ignores null and swallows any close failure, so cleanup paths such as finally blocks
        // never throw from here.
        try {
            if (closeable != null) closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
