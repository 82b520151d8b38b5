package com.rentatro.kms.bridge.plugins;

import android.content.Intent;

import com.rentatro.kms.bridge.common.abs.PluginAbstract;
import com.rentatro.kms.bridge.helpers.JavaCallUnity;

/**
 * Base of the bridge plugins. Results go to Unity through UnitySendMessage, and the lifecycle
 * calls a plugin doesn't override do nothing.
 */
public abstract class PluginBase extends PluginAbstract {
    /**
     * The Unity object that receives the plugins' results.
     */
    public static final String UNITY_OBJECT = "KMSManager";

    protected void nativeCallback(String method, String json) {
        nativeCallback(UNITY_OBJECT, method, json);
    }

    protected void nativeCallback(String object, String method, String json) {
        JavaCallUnity.UnitySendMessage(object, method, json);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }
}
