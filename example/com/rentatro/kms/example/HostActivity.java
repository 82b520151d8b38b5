/*
 * Stands in for the Unity game's activity so the SDK has a host to attach to. On creation it
 * registers itself both as UnityPlayer.currentActivity and with the PluginManager singleton. Each
 * callback it overrides is then passed on to PluginManager after the Activity's own handling has
 * run, so the plugins see results, new intents and permission answers in the same order the host
 * does.
 */
package com.rentatro.kms.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentatro.kms.bridge.PluginManager;
import com.unity3d.player.UnityPlayer;

/**
 * The Unity game's activity, as far as the SDK sees it: it starts the SDK once and forwards its
 * lifecycle to PluginManager.
 */
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations happen in onCreate, before any later callback is forwarded, so
        // PluginManager already holds this activity when onResume and the rest reach it.
        UnityPlayer.currentActivity = this;
        // setActivity takes the place of a forwarded onCreate; no other creation step reaches
        // PluginManager.
        PluginManager.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super, so the activity is already resumed when the plugins hear of it.
        PluginManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginManager.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginManager.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode pass through unchanged; PluginManager gets the same values
        // the activity received.
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission arrays go through as given; the plugins get them in the same order the
        // system reported.
        PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
