package com.rentatro.kms.unity.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.rentatro.kms.SdkTestBase;
import com.unity3d.player.UnityPlayer;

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

    @Test
    public void callsBeforeTheViewExistsAreAppliedWhenItIsBuilt() throws Exception {
        start();
        int handle = fromUnityThread(() -> {
            int created = WebViewBridge._createKMSWebView("board", 300, 250, 200, 100);
            WebViewBridge._loadUrl(created, "https://example.org/board");
            WebViewBridge._javaScriptEnabled(created, true);
            WebViewBridge._updateKMSWebViewSize(created, 160, 120, 320, 240);
            return created;
        });
        settle(50);

        KMSWebView view = contentChild(KMSWebView.class);
        assertEquals("https://example.org/board", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(0, params.leftMargin);
        assertEquals(0, params.topMargin);
        assertTrue(handle != 0);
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
        settle(50);
        assertTrue(lastMessage("board", "OnGetKMSWebViewBitmap").getString("data").length() > 0);

        WebViewBridge._hideKMSWebView(handle);
        assertEquals(View.GONE, view.getVisibility());
        WebViewBridge._removeScriptMessageHandler(handle, "scores");
        assertNull(shadowOf(view).getJavascriptInterface("scores"));
        WebViewBridge._removeKMSWebView(handle);
        assertNull(contentChild(KMSWebView.class));
    }
}
