package com.cymemex.csxing.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device identifier the app sends as "macAddress"/token to the server and the websocket.
 * It is made once (from ANDROID_ID, or at random when that is missing or the known broken value)
 * and kept in the "CSXing" preferences, so it stays the same across starts.
 */
public class UserUtils {
    private static final String KEY = "DEVICEUUID";
    private static UserUtils instance;
    private final UUID uuid;

    private UserUtils(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        String stored = preferences.getString(KEY);
        if (!stored.isEmpty()) {
            uuid = UUID.fromString(stored);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = androidId != null && !androidId.isEmpty() && !"9774d56d682e549c".equals(androidId)
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
                    : UUID.randomUUID();
            preferences.saveStringSync(KEY, uuid.toString());
        }
    }

    public static synchronized UserUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UserUtils(context.getApplicationContext());
        }
        return instance;
    }

    public UUID getMacAddress() {
        return uuid;
    }
}
