package com.rentatro.xsdk.signin;

import android.content.Context;

import com.rentatro.xsdk.BaseApplication;

import java.util.Hashtable;

/**
 * The sign-in stand-in's set-up at app start, as XSDKApplication runs it for the "signin" entry
 * of xsdk-service.json (hasApplication): it takes the app key that sign-in ids derive from.
 */
public class SigninApplication implements BaseApplication {
    static String sAppKey = "";

    @Override
    public void onCreate(Context context, Hashtable<String, String> configParams) {
        sAppKey = configParams.containsKey("appKey") ? configParams.get("appKey") : "";
    }
}
