package com.rentatro.kms.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a downloaded package to the system installer.
 */
public class Installer {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * path is a content:// URI, such as DownloadManager gives for a finished download: the
     * installer reads the package through the read permission the intent grants.
     */
    public static void installApp(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
