package com.rentatro.kms.core;

import android.content.Intent;

/**
 * Receives the host activity's lifecycle calls that CoreWrapper forwards.
 */
public interface ActivityListener {
    void onResume();

    void onPause();

    void onRestart();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
