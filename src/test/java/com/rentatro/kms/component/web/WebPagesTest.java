/*
 * Checks the three routes that open a web page: Unity's bridge calls, reached by reflection; the
 * component's openWebView; and the service's native web view activities. It reads the events
 * recorded under AUTH_NATIVE_WEB_SCENE and the activity intents Robolectric captures from the
 * host.
 */
package com.rentatro.kms.component.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.component.ComponentService;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPagesTest extends SdkTestBase {

    /**
     * Looks up a static one-argument method of WebBridgeHelper by its class and method name, so
     * renaming either breaks the test. setAccessible allows calling a method that is not public,
     * and null works as the target only because the method is static.
     */
    private static void webBridge(String method, String url) throws Exception {
        Method call = Class.forName("com.rentatro.kms.bridge.helpers.WebBridgeHelper").getDeclaredMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(null, url);
    }

    @Test
    public void unityOpensWebScenesAndLinks() throws Exception {
        start();
        webBridge("showWebScene", "https://example.org/news");
        assertEquals("https://example.org/news", events("AUTH_NATIVE_WEB_SCENE").get(0).getString("Url"));

        webBridge("openWebLink", "https://example.org/forum");
        // The link leaves the app as an ACTION_VIEW intent and adds no web scene event, so
        // openWebView below produces the event at index 1.
        Intent link = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/forum", link.getDataString());

        component().openWebView(map("{\"url\":\"https://example.org/help\"}"));
        assertEquals("https://example.org/help", events("AUTH_NATIVE_WEB_SCENE").get(1).getString("Url"));
    }

    @Test
    public void nativeWebViewsLoadTheirPageInTheOrientationAsked() {
        start();
        // The second argument picks the activity: 1 starts WebViewPortrait and 0 starts
        // WebViewLandscape.
        ComponentService.getInstance().openNativeWebView("https://example.org/terms", 1);
        Intent portrait = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WebViewPortrait.class.getName(), portrait.getComponent().getClassName());
        ComponentService.getInstance().openNativeWebView("https://example.org/terms", 0);
        assertEquals(WebViewLandscape.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // The captured portrait intent is replayed into a real activity, whose first content child
        // must be the WebView that loaded the URL carried in the intent.
        WebViewPortrait page = Robolectric.buildActivity(WebViewPortrait.class, portrait).setup().get();
        WebView webView = (WebView) ((FrameLayout) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/terms", shadowOf(webView).getLastLoadedUrl());
    }
}
