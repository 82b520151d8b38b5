package com.rentatro.kms.unity.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.rentatro.kms.SdkTestBase;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;

public class WebViewBridgeTest extends SdkTestBase {

    private static JSONObject lastMessage(String object, String method) throws Exception {
        String prefix = object + "." + method + "(";
        String found = null;
        for (String line : UnityPlayer.sentMessages) {
            if (line.startsWith(prefix)) {
                found = line.substring(prefix.length(), line.length() - 1);
            }
        }
        return new JSONObject(found);
    }

    /**
     * Unity's thread makes the calls while the main looper stands, so the view is built after them.
     */
    @Test
    public void callsBeforeTheViewExistsAreAppliedWhenItIsBuilt() throws Exception {
        start();
        Executors.newSingleThreadExecutor().submit(() -> {
            int handle = WebViewBridge._createKMSWebView("board", 300, 250, 200, 100);
            WebViewBridge._loadUrl(handle, "https://example.org/board");
            WebViewBridge._javaScriptEnabled(handle, true);
            WebViewBridge._updateKMSWebViewSize(handle, 200, 150, 320, 240);
        }).get();
        waitFor("the web view", () -> contentChild(KMSWebView.class) != null);

        KMSWebView view = contentChild(KMSWebView.class);
        assertEquals("https://example.org/board", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(40, params.leftMargin);
        assertEquals(30, params.topMargin);
    }

    @Test
    public void pagesAndScriptsAnswerTheUnityObject() throws Exception {
        start();
        int handle = WebViewBridge._createKMSWebView("board", 300, 250, 200, 100);
        KMSWebView view = contentChild(KMSWebView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(200, params.leftMargin);
        assertEquals(200, params.topMargin);

        WebViewBridge._addScriptMessageHandler(handle, "scores");
        ((KMSWebView) shadowOf(view).getJavascriptInterface("scores")).postMessage("{\"best\":9}");
        JSONObject message = lastMessage("board", "OnReceiveScriptMessage");
        assertEquals("scores", message.getString("name"));
        assertEquals("{\"best\":9}", message.getString("data"));

        WebViewBridge._evaluateJavaScript(handle, "1+1");
        assertEquals("1+1", shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals("2", lastMessage("board", "OnEvaluateJavaScript").getString("data"));

        // Robolectric's web view is never laid out, so it gets the size its layout params give.
        view.setRight(view.getLeft() + 200);
        view.setBottom(view.getTop() + 100);
        ((KMSWebView) shadowOf(view).getJavascriptInterface("UnityBridge")).onRenderReady();
        assertTrue(lastMessage("board", "OnGetKMSWebViewBitmap").getString("data").length() > 0);

        WebViewBridge._hideKMSWebView(handle);
        assertEquals(View.GONE, view.getVisibility());
        WebViewBridge._removeScriptMessageHandler(handle, "scores");
        assertNull(shadowOf(view).getJavascriptInterface("scores"));
        WebViewBridge._removeKMSWebView(handle);
        assertNull(contentChild(KMSWebView.class));
    }
}
