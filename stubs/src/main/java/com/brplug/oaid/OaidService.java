// Plain stand-in for the phone maker's identifier service: an id derived from ANDROID_ID.
package com.brplug.oaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OaidService {
    /** A name-based UUID of this device's ANDROID_ID: the same on every call. */
    public static String getOAID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(("oaid:" + id).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
