package com.belsalix.module.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for deviceinfo's native library "native-lib", which is not part of this project: a
 * Robolectric shadow that computes each id from its inputs with SHA-256. The start example and the
 * tests register it with @Config(shadows = ShadowNativeLib.class).
 */
@Implements(deviceinfo.class)
public class ShadowNativeLib {

    @Implementation
    protected String getDeviceSignFromJNI(int type, String id, boolean debug) {
        return digest("sign", type + ":" + id, 40);
    }

    @Implementation
    protected String getV2DeviceIDFromJNI(String primaryId, String utdid, boolean debug) {
        return digest("v2", primaryId + ":" + utdid, 32);
    }

    @Implementation
    protected String getV3DeviceIDFromJNI(int type, String id, boolean debug) {
        return digest("v3", type + ":" + id, 32);
    }

    private static String digest(String kind, String input, int length) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((kind + "|" + input).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
