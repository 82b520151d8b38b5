package com.rentatro.xsdk;

import android.util.Log;

/**
 * Logging shared by the xsdk plugin adapters, each under its own tag.
 */
public class PluginHelper {
    public static void logD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logE(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
