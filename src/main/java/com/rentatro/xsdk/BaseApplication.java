package com.rentatro.xsdk;

import android.content.Context;

import java.util.Hashtable;

/**
 * Called with the Android context and the app's string key/value configuration.
 */
public interface BaseApplication {

    /**
     * @param context 上下文
     * @param configParams 应用配置参数
     */
    void onCreate(Context context, Hashtable<String, String> configParams);
}
