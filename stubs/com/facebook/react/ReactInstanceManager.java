/*
 * Context creation runs at once on the calling thread, unlike React Native, which builds the
 * context in the background and tells listeners when it is ready.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;

import java.util.List;

/**
 * Stand-in for React Native's instance manager. No JavaScript engine runs here: starting the
 * instance makes its React context and the native modules of its packages, and the host lifecycle
 * calls are printed.
 */
public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mBundle;
    private LifecycleState mLifecycleState;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String bundle,
                         LifecycleState initialLifecycleState) {
        mApplication = application;
        mPackages = packages;
        mBundle = bundle;
        mLifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    void createReactContext(String moduleName) {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            context.registerNativeModules(reactPackage.createNativeModules(context));
        }
        mCurrentReactContext = context;
        System.out.println("[React] " + moduleName + " started from " + mBundle);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public void onHostResume(Activity activity) {
        moveTo(LifecycleState.RESUMED, "onHostResume");
    }

    public void onHostPause(Activity activity) {
        moveTo(LifecycleState.BEFORE_RESUME, "onHostPause");
    }

    public void onHostDestroy(Activity activity) {
        moveTo(LifecycleState.BEFORE_CREATE, "onHostDestroy");
    }

    /**
     * Ends the instance: its React context goes.
     */
    public void destroy() {
        mCurrentReactContext = null;
        moveTo(LifecycleState.BEFORE_CREATE, "destroy");
    }

    private void moveTo(LifecycleState state, String call) {
        mLifecycleState = state;
        System.out.println("[React] " + mBundle + " " + call);
    }

    /**
     * Empty here; React Native hands the result to the activity event listeners of its React
     * context.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
