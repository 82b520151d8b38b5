/*
 * Declares lifecycle hooks whose names and parameter lists match the Android Activity callbacks,
 * so an implementer can receive each one directly.
 */
package com.rentatro.xsdk;

import android.content.Intent;
import android.content.res.Configuration;

public interface PluginListener {

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * permissions[] is C-style array syntax, the same type as String[].
     */
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

}
