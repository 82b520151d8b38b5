/*
 * Robolectric test of WebViewPlugin, driven the way Unity drives it. It checks the view added over
 * the host content and the JavaScript bridge's messages to a Unity game object. It also checks
 * history, frame, visibility and removal.
 */
package com.norlenor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rentatro.kms.SdkTestBase;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

public class WebViewPluginTest extends SdkTestBase {

    @Test
    public void aPlainWebViewLoadsAndPassesPageMessagesToUnity() throws Exception {
        start();
        WebViewPlugin plugin = new WebViewPlugin(10, 20, 300, 200);
        plugin.loadUrl("https://example.org/plain");
        plugin.addJavaScriptInterface("Bridge", "GameObj");
        // The plugin adds its view asynchronously, so the test waits for it before inspecting it.
        waitFor("the web view", () -> contentChild(WebView.class) != null);
        WebView view = contentChild(WebView.class);
        assertEquals("https://example.org/plain", shadowOf(view).getLastLoadedUrl());
        assertEquals(10, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);

        Object page = shadowOf(view).getJavascriptInterface("Bridge");
        // Both bridge methods are called by reflection, as the page's JavaScript would call them.
        // Each must reach Unity as GameObj.OnJSMessage with the interface name and the message.
        Method postMessage = page.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(page, "hello");
        Method onUnityMessage = page.getClass().getMethod("onUnityMessage", String.class);
        onUnityMessage.setAccessible(true);
        onUnityMessage.invoke(page, "hi");
        waitFor("the page's messages", () -> UnityPlayer.sentMessages.contains("GameObj.OnJSMessage(Bridge:hi)"));
        // The two messages arrive in call order as the last two sent.
        assertEquals(List.of("GameObj.OnJSMessage(Bridge:hello)", "GameObj.OnJSMessage(Bridge:hi)"),
                UnityPlayer.sentMessages.subList(UnityPlayer.sentMessages.size() - 2, UnityPlayer.sentMessages.size()));

        // Robolectric's web view keeps no history of the pages it loads.
        shadowOf(view).pushEntryToHistory("https://example.org/plain");
        shadowOf(view).pushEntryToHistory("https://example.org/next");
        // With two history entries goBack returns true; it is called off the main thread, as Unity
        // would call it.
        assertTrue(fromUnityThread(plugin::goBack));
        plugin.setFrame(0, 0, 100, 50);
        plugin.setVisible(false);
        // setVisible(false) maps to View.GONE, and setFrame's width becomes the layout width.
        waitFor("the view to hide", () -> view.getVisibility() == View.GONE);
        assertEquals(100, view.getLayoutParams().width);
        plugin.destroy();
        waitFor("the view to go", () -> contentChild(WebView.class) == null);
    }
}
