package com.rentatro.kms.unity.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentatro.kms.SdkTestBase;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.shadows.ShadowWebView;

/**
 * Drives the static WebViewBridge calls that Unity makes and checks their effect on KMSWebView
 * children of the host's content view. Robolectric's ShadowWebView shows what was loaded or
 * evaluated, and UnityPlayer.sentMessages shows what went back to Unity. One test makes the calls
 * from another thread before any view exists. One runs, in Rhino, the ready script injected after
 * a page finishes. One covers script messages, evaluation, the render bitmap, hiding and removal
 * on the main thread.
 */
public class WebViewBridgeTest extends SdkTestBase {

    /**
     * Keeps the last sent line shaped object.method(json) and parses the text between the opening
     * bracket and the final character. For "board.OnEvaluateJavaScript({...})" the prefix is
     * "board.OnEvaluateJavaScript(" and the result is the braced JSON.
     */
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
     * Collects only the KMSWebView children, in child order, so index 0 is the first web view
     * added and other views in the content frame are skipped.
     */
    private List<KMSWebView> webViews() {
        ViewGroup content = host.get().findViewById(android.R.id.content);
        List<KMSWebView> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof KMSWebView) {
                views.add((KMSWebView) content.getChildAt(i));
            }
        }
        return views;
    }

    /**
     * Unity's thread makes the calls while the main looper stands, so the views are built after
     * them.
     */
    @Test
    public void callsBeforeTheViewsExistAreAppliedWhenTheyAreBuilt() throws Exception {
        start();
        // get() blocks until every call in the lambda has returned on the executor thread, then
        // hands back the board's handle for the removal at the end.
        int handle = Executors.newSingleThreadExecutor().submit(() -> {
            int board = WebViewBridge._createKMSWebView("board", 300, 250, 200, 100);
            int news = WebViewBridge._createKMSWebView("news", 100, 100, 100, 100);
            WebViewBridge._loadHTMLString(board, "<p>50% off #1</p>");
            WebViewBridge._loadUrl(board, "https://example.org/board");
            WebViewBridge._loadUrl(news, "https://example.org/news");
            WebViewBridge._javaScriptEnabled(board, true);
            WebViewBridge._updateKMSWebViewSize(board, 200, 150, 320, 240);
            WebViewBridge._addScriptMessageHandler(board, "scores");
            return board;
        }).get();
        // Once both views are present, every queued call must have reached its own view: the news
        // URL goes only to the second view.
        waitFor("the web views", () -> webViews().size() == 2);

        KMSWebView view = webViews().get(0);
        assertEquals("https://example.org/board", shadowOf(view).getLastLoadedUrl());
        assertEquals("https://example.org/news", shadowOf(webViews().get(1)).getLastLoadedUrl());
        // The markup holds % and #, which WebView's loadData treats specially unless the data is
        // base64; decoding must give the markup back unchanged.
        ShadowWebView.LoadData html = shadowOf(view).getLastLoadData();
        assertEquals("base64", html.encoding);
        assertEquals("<p>50% off #1</p>", new String(Base64.decode(html.data, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertNotNull(shadowOf(view).getJavascriptInterface("scores"));
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The update replaced the creation layout. The numbers match a centre-based rule: left
        // margin 200 − 320/2 = 40 and top margin 150 − 240/2 = 30.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(40, params.leftMargin);
        assertEquals(30, params.topMargin);

        // Removing the same handle twice must not throw, or get() fails. Only the board leaves,
        // and the news view stays.
        Executors.newSingleThreadExecutor().submit(() -> {
            WebViewBridge._removeKMSWebView(handle);
            WebViewBridge._removeKMSWebView(handle);
        }).get();
        waitFor("the board to go", () -> webViews().size() == 1);
    }

    /**
     * Robolectric runs no page script, so the one injected when a page has finished runs here, on
     * a page that has already loaded.
     */
    @Test
    public void aLoadedPageTellsUnityItIsReady() throws Exception {
        start();
        WebViewBridge._createKMSWebView("board", 300, 250, 200, 100);
        KMSWebView view = contentChild(KMSWebView.class);
        // Calling onPageFinished by hand makes the client inject its script, which is then read
        // back as the last evaluated JavaScript.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.org/board");
        String injected = shadowOf(view).getLastEvaluatedJavascript();

        // Rhino runs the injected script against a minimal page: the document is already complete,
        // requestAnimationFrame and setTimeout call their function at once, and
        // UnityBridge.onRenderReady counts calls. Exactly one call must result, so the script may
        // neither skip nor repeat the ready signal. Context.exit in finally releases the thread's
        // Rhino context.
        Context js = Context.enter();
        try {
            js.setLanguageVersion(Context.VERSION_ES6);
            Scriptable page = js.initStandardObjects();
            js.evaluateString(page, "var ready = 0; var document = {readyState: 'complete'};"
                    + "var UnityBridge = {onRenderReady: function () { ready++; }};"
                    + "var window = {UnityBridge: UnityBridge, addEventListener: function () {},"
                    + " requestAnimationFrame: function (f) { f(); }};"
                    + "function setTimeout(f) { f(); }", "page", 1, null);
            js.evaluateString(page, injected, "injected", 1, null);
            assertEquals(1, ((Number) page.get("ready", page)).intValue());
        } finally {
            Context.exit();
        }
    }

    @Test
    public void pagesAndScriptsAnswerTheUnityObject() throws Exception {
        start();
        int handle = WebViewBridge._createKMSWebView("board", 300, 250, 200, 100);
        KMSWebView view = contentChild(KMSWebView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // From the creation values 300, 250, 200, 100, both margins are 200, by the same centre
        // rule: 300 − 200/2 and 250 − 100/2.
        assertEquals(200, params.leftMargin);
        assertEquals(200, params.topMargin);

        WebViewBridge._addScriptMessageHandler(handle, "scores");
        ((KMSWebView) shadowOf(view).getJavascriptInterface("scores")).postMessage("{\"best\":9}");
        JSONObject message = lastMessage("board", "OnReceiveScriptMessage");
        assertEquals("scores", message.getString("name"));
        assertEquals("{\"best\":9}", message.getString("data"));

        WebViewBridge._evaluateJavaScript(handle, "1+1");
        assertEquals("1+1", shadowOf(view).getLastEvaluatedJavascript());
        // Invoking the callback registered with the script, passing "2", must forward that value
        // as the data of board.OnEvaluateJavaScript.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals("2", lastMessage("board", "OnEvaluateJavaScript").getString("data"));

        // Robolectric's web view is never laid out, so it gets the size its layout params give.
        view.setRight(view.getLeft() + 200);
        // These bounds give the view a 200 by 100 size, so the bitmap sent on render ready has
        // content and its data string is not empty.
        view.setBottom(view.getTop() + 100);
        ((KMSWebView) shadowOf(view).getJavascriptInterface("UnityBridge")).onRenderReady();
        assertTrue(lastMessage("board", "OnGetKMSWebViewBitmap").getString("data").length() > 0);

        // Hiding only sets GONE and keeps the view attached; only removal takes it out of the
        // content frame.
        WebViewBridge._hideKMSWebView(handle);
        assertEquals(View.GONE, view.getVisibility());
        WebViewBridge._removeScriptMessageHandler(handle, "scores");
        assertNull(shadowOf(view).getJavascriptInterface("scores"));
        WebViewBridge._removeKMSWebView(handle);
        assertNull(contentChild(KMSWebView.class));
    }
}
