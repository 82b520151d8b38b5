/*
 * Connects the crash-reporting interface to Sentry. The constructor loads the "sentry" plugin
 * config and hands it to configDeveloperInfo. That method requires a non-empty dsn, initialises
 * SentryAndroid, registers a listener that ends the session on onDestroy, starts a session and
 * reports success or failure through CrashWrapper. The remaining methods forward user ids,
 * messages and exceptions to the static Sentry API.
 */
package com.rentatro.xsdk.sentry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.rentatro.xsdk.CrashWrapper;
import com.rentatro.xsdk.InterfaceCrash;
import com.rentatro.xsdk.PluginListener;
import com.rentatro.xsdk.PluginWrapper;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.protocol.User;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class CrashAdapter implements InterfaceCrash {
    protected static String LOG_TAG = "Sentry.CrashAdapter";
    /**
     * Set in the constructor before configDeveloperInfo runs, so the CrashWrapper results carry
     * this adapter.
     */
    CrashAdapter mInstance;
    private Context mContext;

    private static final String PLUGIN_VERSION = "0.1.1";
    private static final String PLUGIN_NAME = "sentry";
    private static final String SDK_VERSION = "6.5.0";
    private String dsn ;
    private String env= "production";
    /**
     * Becomes true only at the end of the init options callback, after which configDeveloperInfo
     * returns immediately.
     */
    private boolean isInited =false;

    public CrashAdapter(Context context) {
        mContext = context;
        mInstance = this;
        Hashtable<String, String> curDeveloperInfo = PluginWrapper.getPluginConfig(getPluginName());
        configDeveloperInfo(curDeveloperInfo);

    }

    @Override
    public void configDeveloperInfo(final Hashtable<String, String> devInfo) {
        if (isInited){
            return;
        }
        // A missing key and an empty value both report InitFail and return without initialising
        // Sentry. isInited stays false, so a later call can try again.
        if (devInfo.containsKey("dsn") && !devInfo.get("dsn").isEmpty()) {
            dsn = devInfo.get("dsn");
        } else {
            Log.e("XSDK_Sentry", "Sentry dsn is empty!");
            CrashWrapper.onAdsResult(mInstance, CrashWrapper.RESULT_CODE_InitFail, "Sentry dsn is empty");
            return;
        }
        // Everything after setDsn runs inside the options callback given to SentryAndroid.init.
        // That includes the environment, listener registration, session start, success report and
        // the isInited flag.
        SentryAndroid.init(mContext, options -> {
            options.setDsn(dsn);
            options.setSampleRate(1.0);// 崩溃率 1 100% 0-无崩溃信息
            options.setSessionTrackingIntervalMillis(6000L);// 后台超过 6 秒后重新开始 session
            // Events at DEBUG level are dropped by returning null; all other events pass through
            // unchanged.
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                }
                return event;
            });
            // When "env" is absent, the field keeps "production" but the options are left without
            // an environment.
            if (devInfo.get("env")!=null)
            {
                env = devInfo.get("env");
                options.setEnvironment(env);
            }
            setPluginListener();
            Sentry.startSession();
            CrashWrapper.onAdsResult(mInstance, CrashWrapper.RESULT_CODE_InitSuccess, "init success");
            isInited=true;
        });
    }

    private void setPluginListener() {
        PluginListener pluginListener = new PluginListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onDestroy() {
                // Pairs with the startSession call made during init, closing the session when the
                // host is destroyed.
                Sentry.endSession();
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }
        };
        PluginWrapper.addListener(pluginListener);
    }

    @Override
    public void setUserIdentifier(final String identity) {
        // Replaces the current Sentry user with one that carries only this id.
        User user = new User();
        user.setId(identity);
        Sentry.setUser(user);
    }

    @Override
    public void setCustomKey(final Hashtable<String, String> kvs) {
        // Keys are ignored, and each value is captured as its own Sentry message. Three entries
        // therefore produce three events, in Hashtable enumeration order.
        Enumeration<String> curKeys = kvs.keys();
        while (curKeys.hasMoreElements()) {
            String key = curKeys.nextElement();
            Sentry.captureMessage(kvs.get(key));
        }
    }

    @Override
    public void setCustomKeys(final Hashtable<String, Object> kvs) {
        Enumeration<String> curKeys = kvs.keys();
        while (curKeys.hasMoreElements()) {
            String key = curKeys.nextElement();
            // A Hashtable cannot hold null values, so toString always has an object to call on.
            Sentry.captureMessage(kvs.get(key).toString());
        }
    }

    @Override
    public void setDebugMode(boolean isEnable) {
    }

    @Override
    public void reportException(Exception exception) {
        Sentry.captureException(exception);
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }
    
    @Override
    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        // getMethods returns all public methods, including those inherited from Object, so a name
        // such as "toString" also yields true. Matching is by name only, whatever the parameters.
        Method[] methods = CrashAdapter.class.getMethods();
        boolean methodExists = false;
        for (Method method : methods) {
            if (method.getName().equals(functionName)) {
                methodExists = true;
                break;
            }
        }
        return methodExists;
    }
}
