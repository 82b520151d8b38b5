/*
 * Lists the Activity lifecycle, result and permission callbacks that an implementer receives so
 * that it can follow the host Activity.
 */
package com.rentatro.kms.bridge.common.inf;

import android.content.Intent;

public interface ActivityInterface {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onResume();

    void onStop();

    void onRestart();

    /**
     * Uses the same parameter order as Activity.onRequestPermissionsResult: request code,
     * requested permissions, then grant results.
     */
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] results);
}
