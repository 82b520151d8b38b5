/*
 * Chrome client attached to each bridged view. It keeps the view it serves, set when that view is
 * created, and leaves progress handling to the default.
 */
package com.rentatro.kms.unity.ui.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class KMSWebChromeClient extends WebChromeClient {

    private KMSWebView kmsWebView;

    public void setKmsWebView(KMSWebView webView) {

        kmsWebView = webView;
    }

    @Override

    public void onProgressChanged(WebView view, int newProgress) {

        super.onProgressChanged(view, newProgress);
    }
}
