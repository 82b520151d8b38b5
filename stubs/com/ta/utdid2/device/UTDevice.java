/*
 * The first call stores URL-safe, unpadded Base64 of a random UUID's sixteen bytes; later calls
 * return it.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Stand-in for Alibaba's UTDID device-id library: the id is made once at random and kept in the
 * app's shared preferences.
 */
public class UTDevice {
    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";

    public static String getUtdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = preferences.getString(KEY, "");
        if (utdid.isEmpty()) {
            UUID uuid = UUID.randomUUID();
            byte[] bytes = ByteBuffer.allocate(16)
                    .putLong(uuid.getMostSignificantBits())
                    .putLong(uuid.getLeastSignificantBits())
                    .array();
            utdid = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            preferences.edit().putString(KEY, utdid).commit();
        }
        return utdid;
    }
}
