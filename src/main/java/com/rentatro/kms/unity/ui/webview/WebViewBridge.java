/*
 * Lets Unity create, place, load and drive web views laid over its own content, and receive
 * results back. For a view not yet built, the setters for size, HTML, URL and the JavaScript flag
 * queue their value; for a built view, they post the change to the UI thread. Reload and history
 * calls are simply dropped for a view not yet built. Results and page messages return through the
 * view, addressed to the Unity object name given at creation. The background color is one static
 * value shared by all handles.
 */
package com.rentatro.kms.unity.ui.webview;

import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points called from Unity. Each view is identified by an int handle. Settings that
 * arrive before the view exists are stored in initData and applied when it is created; initData is
 * read and written under the class lock. The other calls find their view on the UI thread, where
 * a view created before them is already built.
 */
public class WebViewBridge {

    /**
     * Written only on the UI thread, in create and remove, and read from the calling thread as
     * well.
     */
    static ConcurrentHashMap<Integer, KMSWebView> webViewDictionary = new ConcurrentHashMap<Integer, KMSWebView>();
    /**
     * Holds one value per setting name, so a second queued call of the same kind replaces the
     * first.
     */
    static HashMap<Integer, HashMap<String, Object>> initData      = new HashMap<Integer, HashMap<String, Object>>();
    /**
     * Holds the color from the latest _setBackgroundColor call, for any handle. Each new view
     * takes it when built.
     */
    static       int                                 backgroundColor = Color.argb(0, 0, 0, 0);

    /**
     * Returns the handle at once, but the view is built later on the UI thread. Settings made
     * before then take the initData path. x and y give the view's center: a 200x100 view at (300,
     * 250) gets left and top margins of 200.
     */
    public static int _createKMSWebView(final String name, final float x, final float y, final float width, final float height) {

        // The handle is the hash of a fresh object, so Unity gets its number before the view
        // exists.
        Object object = new Object();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Android requires views to be created on the UI thread.
                final KMSWebView webview = new KMSWebView(UnityPlayer.currentActivity);

                // Sizes round up and margins truncate toward zero. A width of 99.5 gives 100 px,
                // and x of 60.5 with a width of 100 gives a left margin of 10.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)Math.ceil(width), (int)Math.ceil(height));
                params.leftMargin = (int)(x - width/ 2);
                params.topMargin = (int)(y - height / 2);

                // The view appears and its pending settings are taken in one step, so a setting is
                // either pending here or applied to the view directly.
                HashMap<String, Object> data;
                synchronized (WebViewBridge.class) {
                    webViewDictionary.put(object.hashCode(), webview);
                    // Removing the entry means the queued settings are applied only once.
                    data = initData.remove(object.hashCode());
                }

                webview.setObjectName(name);

                webview.setBackgroundColor(backgroundColor);

                // Queued settings are applied in a fixed order (HTML, JavaScript flag, URL, then
                // size), whatever order the calls came in.
                if (data != null) {

                    if (data.containsKey("loadHTMLString")) {

                        String htmlString = (String) data.get("loadHTMLString");
                        webview.loadData(Base64.encodeToString(htmlString.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64");
                    }

                    if (data.containsKey("javaScriptEnabled")) {

                        webview.getSettings().setJavaScriptEnabled((Boolean) data.get("javaScriptEnabled"));
                    }

                    if (data.containsKey("loadUrl")) {

                        String url = (String) data.get("loadUrl");
                        webview.loadUrl(url);
                    }

                    if (data.containsKey("updateKMSWebViewSize")) {

                        // Read back by position in the order _updateKMSWebViewSize stored them: x,
                        // y, width, height. These params replace the ones built from the create
                        // arguments.
                        List<Float> viewFrameData = (List<Float>)data.get("updateKMSWebViewSize");
                        params = new FrameLayout.LayoutParams((int)Math.ceil(viewFrameData.get(2)), (int)Math.ceil(viewFrameData.get(3)));
                        params.leftMargin = (int)(viewFrameData.get(0) - viewFrameData.get(2) / 2);
                        params.topMargin = (int)(viewFrameData.get(1) - viewFrameData.get(3) / 2);
                    }
                }

                KMSWebClient webClient = new KMSWebClient();
                webClient.setKmsWebView(webview);
                webview.setWebViewClient(webClient);

                KMSWebChromeClient webChromeClient = new KMSWebChromeClient();
                webChromeClient.setKmsWebView(webview);
                webview.setWebChromeClient(webChromeClient);

                webview.getSettings().setDomStorageEnabled(true);
                webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                // Exposes onRenderReady and postMessage to the page under this name, which is the
                // name the script injected by KMSWebClient calls.
                webview.addJavascriptInterface(webview, "UnityBridge"); // 供JS调用

                // Placed over Unity's content and positioned by the margins in params.
                UnityPlayer.currentActivity.addContentView(webview, params);
            }
        });

        // Returned before the posted task has run. The view appears in webViewDictionary only when
        // that task runs.
        return  object.hashCode();
    }

    /**
     * Without a built view, the frame is queued for creation. Otherwise, the new layout is posted
     * to the UI thread.
     */
    public static synchronized void _updateKMSWebViewSize(final int key, final float x, final float y, final float width, final float height) {

        if (webViewDictionary == null || !webViewDictionary.containsKey(key)) {

            if (initData.get(key) == null) {

                initData.put(key, new HashMap<String, Object>());
            }

            HashMap<String, Object> data = initData.get(key);

            List<Float> viewFrameData = new ArrayList<Float>();
            viewFrameData.add(x);
            viewFrameData.add(y);
            viewFrameData.add(width);
            viewFrameData.add(height);
            data.put("updateKMSWebViewSize",viewFrameData);

            initData.put(key, data);
            return;
        }

        final KMSWebView webView = webViewDictionary.get(key);

        // Covers the view being removed between the containsKey check and this lookup.
        if (webView == null) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same centre-based layout as creation and replaces the whole params
                // object.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)Math.ceil(width), (int)Math.ceil(height));
                params.leftMargin = (int)(x - width/ 2);
                params.topMargin = (int)(y - height / 2);
                webView.setLayoutParams(params);
            }
        });
    }

    /**
     * GONE also frees the space the view took in the layout.
     */
    public static void _hideKMSWebView(final int key) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final KMSWebView webView = webViewDictionary.get(key);
                if (webView == null) return;

                webView.setVisibility(View.GONE);

                // Made after the hide, so the capture runs once the visibility change has been
                // applied.
                webView.onGetKMSWebViewBitmap();
            }
        });
    }

    /**
     * Makes a view hidden by _hideKMSWebView visible again. No capture is taken here.
     */
    public static void _showKMSWebView(final int key) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final KMSWebView webView = webViewDictionary.get(key);
                if (webView == null) return;

                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Before the view exists, only the latest HTML is kept. If a URL is queued as well, both loads
     * are issued at creation, HTML first.
     */
    public static synchronized void _loadHTMLString(final int key, final String htmlString) {

        if (webViewDictionary == null || !webViewDictionary.containsKey(key)) {

            if (initData.get(key) == null) {

                initData.put(key, new HashMap<String, Object>());
            }

            HashMap<String, Object> data = initData.get(key);

            data.put("loadHTMLString", htmlString);

            initData.put(key, data);
            return;
        }

        final KMSWebView webView = webViewDictionary.get(key);
        if (webView == null) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Base64, so that '#' and '%' in the page are not read as URL syntax.
                webView.loadData(Base64.encodeToString(htmlString.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64");
            }
        });
    }

    /**
     * Queued as a Boolean, which creation unboxes.
     */
    public static synchronized void _javaScriptEnabled(final int key, final boolean enabled) {

        if (webViewDictionary == null || !webViewDictionary.containsKey(key)) {

            if (initData.get(key) == null) {

                initData.put(key, new HashMap<String, Object>());
            }

            HashMap<String, Object> data = initData.get(key);

            data.put("javaScriptEnabled", enabled);

            initData.put(key, data);

            return;
        }

        final KMSWebView webView = webViewDictionary.get(key);
        if (webView == null) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webView.getSettings().setJavaScriptEnabled(enabled);
            }
        });
    }

    /**
     * The handle is removed from the map on the UI thread, so it stays valid until that task runs;
     * a second remove then finds no view.
     */
    public static void _removeKMSWebView(final int key) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final KMSWebView webView = webViewDictionary.get(key);
                if (webView == null) return;

                // The parent is the content container that addContentView placed the view in.
                ViewGroup viewGroup = (ViewGroup) webView.getParent();
                viewGroup.removeView(webView);

                // After this, setters for the handle find no view and queue their values in
                // initData instead.
                webViewDictionary.remove(key);
            }
        });
    }

    /**
     * A second call made before creation replaces the queued URL.
     */
    public static synchronized void _loadUrl(final int key, final String url) {

        if (webViewDictionary == null || !webViewDictionary.containsKey(key)) {

            if (initData.get(key) == null) {

                initData.put(key, new HashMap<String, Object>());
            }

            HashMap<String, Object> data = initData.get(key);

            data.put("loadUrl", url);

            initData.put(key, data);
            return;
        }

        final KMSWebView webView = webViewDictionary.get(key);
        if (webView == null) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webView.loadUrl(url);
            }
        });
    }

    /**
     * The name becomes both a script object the page can call, as name.postMessage(text), and the
     * name field of each forwarded message. Only one name is kept for those messages, so a second
     * handler replaces the first one's name in them. Android exposes a newly added interface to
     * pages only from the next load on.
     */
    public static void _addScriptMessageHandler(final int key, final String name) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final KMSWebView webView = webViewDictionary.get(key);
                if (webView == null) return;
                webView.setKey(name);
                webView.addJavascriptInterface(webView, name);
            }
        });
    }

    /**
     * Takes effect for pages loaded after this call.
     */
    public static void _removeScriptMessageHandler(final int key, final String name) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final KMSWebView webView = webViewDictionary.get(key);
                if (webView == null) return;

                webView.removeJavascriptInterface(name);
            }
        });
    }

    /**
     * The result arrives as JSON text. A script ending in 1 + 1 yields "2", so Unity gets
     * {"code":0,"data":"2"} at OnEvaluateJavaScript. A string result arrives with its quotes.
     */
    public static void _evaluateJavaScript(final int key, final String script) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final KMSWebView webView = webViewDictionary.get(key);
                if (webView == null) return;
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String data) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", 0);
                            jsonObject.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webView.onEvaluateJavaScript(jsonObject.toString());
                    }
                });
            }
        });
    }

    /**
     * Unlike the setters, a call for a view not yet built is dropped, not queued. _goForward and
     * _goBack follow the same rule.
     */
    public static void _reload(int webViewPtr) {

        if (webViewDictionary == null || !webViewDictionary.containsKey(webViewPtr)) {

            return;
        }

        KMSWebView webView = webViewDictionary.get(webViewPtr);

        if (webView == null) return ;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webView.reload();
            }
        });
    }

    public static void _goForward(int webViewPtr) {

        if (webViewDictionary == null || !webViewDictionary.containsKey(webViewPtr)) {

            return;
        }

        KMSWebView webview = webViewDictionary.get(webViewPtr);

        if (webview == null) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webview.goForward();
            }
        });
    }

    public static void _goBack(int webViewPtr) {

        if (webViewDictionary == null || !webViewDictionary.containsKey(webViewPtr)) {

            return;
        }

        KMSWebView webview = webViewDictionary.get(webViewPtr);

        if (webview == null) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webview.goBack();
            }
        });
    }

    /**
     * Channels run from 0 to 1 and are scaled and truncated, so (1, 0.5, 0, 0.5) gives alpha 127,
     * red 255, green 127 and blue 0. The shared color changes even when the handle has no view, so
     * views built later take it.
     */
    public static void _setBackgroundColor(int webViewPtr, final float r, final float g, final float b, final float a) {
        backgroundColor = Color.argb((int)(255 * a), (int) (255*r), (int)(255*g), (int)(255*b));
        if (webViewDictionary == null || !webViewDictionary.containsKey(webViewPtr)) {

            return;
        }

        KMSWebView webview = webViewDictionary.get(webViewPtr);

        if (webview == null) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the shared color when the task runs, so a later call made before then
                // wins.
                webview.setBackgroundColor(backgroundColor);
            }
        });
    }

    /**
     * Returns true without looking at the view.
     */
    public static boolean _canGoBack(int webViewPtr) {

        return true;
    }

    public static boolean _canGoForward(int webViewPtr) {

        return true;
    }
}
