package com.rentatro.kms.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentatro.kms.bridge.PluginManager;
import com.unity3d.player.UnityPlayer;

/**
 * The Unity game's activity, as far as the SDK sees it: it starts the SDK once and forwards its
 * lifecycle, to PluginManager only once compliance is through (its plugin map is null before).
 */
public class HostActivity extends Activity {
    private static boolean ready() {
        return PluginManager.getInstance().getComplianceState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        PluginManager.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ready()) PluginManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ready()) PluginManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ready()) PluginManager.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (ready()) PluginManager.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ready()) PluginManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ready()) PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ready()) PluginManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ready()) PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
