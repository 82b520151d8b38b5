/*
 * Page client for each bridged view. It hooks every finished page load so that a rendered page is
 * reported to Unity, and it keeps every followed link inside the same view.
 */
package com.rentatro.kms.unity.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class KMSWebClient extends WebViewClient {

    private KMSWebView kmsWebView;

    public void setKmsWebView(KMSWebView kmsWebView) {

        this.kmsWebView = kmsWebView;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    /**
     * Runs on every finished load, so each navigation can trigger another snapshot. The call
     * reaches Unity only if the page can see the UnityBridge object.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 注入监听脚本
        String js = "function notifyUnityWhenReady() {\n" +
                "  // 所有图片加载完成 + 动画完成（可自定义延时）\n" +
                "  window.requestAnimationFrame(() => {\n" +
                "    setTimeout(() => {\n" +
                "      if (window.UnityBridge && UnityBridge.onRenderReady) {\n" +
                "        UnityBridge.onRenderReady();\n" +
                "      }\n" +
                "    }, 200); // 视情况延迟，保证动画初始帧渲染\n" +
                "  });\n" +
                "}\n" +
                "\n" +
                "if (document.readyState === 'complete') {\n" +
                "  notifyUnityWhenReady();\n" +
                "} else {\n" +
                "  window.addEventListener('load', notifyUnityWhenReady);\n" +
                "}";
        // The script waits for the window load event, unless the page has already loaded, then
        // one animation frame plus 200 ms. It then calls UnityBridge.onRenderReady, which sends a
        // bitmap to Unity.
        view.evaluateJavascript(js, null);
    }

    /**
     * Returning false lets the view load the requested URL itself instead of handing it to another
     * app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        return false;
    }
}
