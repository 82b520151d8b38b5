/*
 * Places an Android WebView over the Unity activity and gives Unity methods to load pages, run
 * scripts, move, show, hide, navigate, reload and destroy it. Every view operation is posted to
 * one main-looper Handler because the WebView must be touched on the UI thread. The constructor
 * posts the creation first, so later posted calls run after it, and each runnable null-checks the
 * view to cover calls made after destroy. goBack and goForward instead block the caller until the
 * UI thread returns an answer. addJavaScriptInterface exposes a JSInterfaceObject whose methods
 * forward page messages to a Unity GameObject as "interfaceName:message".
 */
package com.norlenor.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class WebViewPlugin {
    private static final String TAG = "WebViewPlugin";
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread in the order it was
     * posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the constructor's posted runnable has run, and null again once destroy has run.
     */
    private WebView webView;
    private Activity activity;
    // 存储注入的 JS 接口对象 Map<InterfaceName, JSInterfaceObject>
    private Map<String, JSInterfaceObject> jsInterfaces = new HashMap<>();

    /**
     * A width or height of zero or less means MATCH_PARENT; for example (0, 100, 0, 400) spans the
     * full width, is 400 px tall, and sits 100 px from the top.
     */
    public WebViewPlugin(final int x, final int y, final int width, final int height) {
        // Read on the calling thread so the posted runnable can use it.
        activity = UnityPlayer.currentActivity;
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView = new WebView(activity);
                
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setAllowContentAccess(true);
                settings.setSupportZoom(false);
                
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
                // With a transparent background, Unity's rendering shows through wherever the page
                // paints nothing.
                webView.setBackgroundColor(Color.TRANSPARENT);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                        height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
                
                // Together with TOP|LEFT gravity, these margins put the view's top-left corner at
                // (x, y) in pixels.
                params.leftMargin = x;
                params.topMargin = y;
                params.gravity = Gravity.TOP | Gravity.LEFT;

                // Adds the view on top of the activity's existing content, which is Unity's player
                // view.
                activity.addContentView(webView, params);
            }
        });
    }

    public void loadUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    public void loadHtml(final String html, final String baseUrl) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // A null or empty base URL falls back to "about:blank"; otherwise relative
                    // links in the HTML resolve against the given base.
                    String actualBaseUrl = (baseUrl != null && !baseUrl.isEmpty()) ? baseUrl : "about:blank";
                    webView.loadDataWithBaseURL(actualBaseUrl, html, "text/html", "UTF-8", null);
                }
            }
        });
    }

    public void evaluateJS(final String js) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The callback is null, so the script's result is discarded and the caller
                    // gets nothing back.
                    webView.evaluateJavascript(js, null);
                }
            }
        });
    }

    /**
     * Uses the same sizing and placement rules as the constructor and replaces the view's whole
     * layout params.
     */
    public void setFrame(final int x, final int y, final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                            height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
                    
                    params.leftMargin = x;
                    params.topMargin = y;
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    
                    webView.setLayoutParams(params);
                }
            }
        });
    }

    public void setVisible(final boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
                    webView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public boolean goBack() {
        // This check runs on the calling thread, so a call made before the posted creation has run
        // returns false.
        if (webView == null) return false;
        // Wraps the check-and-navigate step in a FutureTask so it runs on the UI thread while this
        // thread waits for the result.
        final java.util.concurrent.FutureTask<Boolean> task = new java.util.concurrent.FutureTask<>(new java.util.concurrent.Callable<Boolean>() {
            @Override public Boolean call() {
                if (webView.canGoBack()) { webView.goBack(); return true; }
                return false;
            }
        });
        handler.post(task);
        // get() blocks until the task has run; an interruption or any exception from the task
        // gives false.
        try { return task.get(); } catch (Exception e) { return false; }
    }

    public boolean goForward() {
        // Same pattern as goBack, but for forward history.
        if (webView == null) return false;
        final java.util.concurrent.FutureTask<Boolean> task = new java.util.concurrent.FutureTask<>(new java.util.concurrent.Callable<Boolean>() {
            @Override public Boolean call() {
                if (webView.canGoForward()) { webView.goForward(); return true; }
                return false;
            }
        });
        handler.post(task);
        try { return task.get(); } catch (Exception e) { return false; }
    }

    public void reload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) webView.reload();
            }
        });
    }

    public void destroy() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The view is detached from its parent before destroy so the layout no longer
                    // holds it.
                    if (webView.getParent() != null) {
                        ((FrameLayout) webView.getParent()).removeView(webView);
                    }
                    webView.stopLoading();
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.destroy();
                    // Setting the field to null turns every later posted call into a no-op.
                    webView = null;
                }
            }
        });
    }

    /**
     * 增强版接口注入
     * AddJavaScriptInterface -> window.[interfaceName].postMessage
     * 
     * 数据流向：
     * 1. JS 调用 postMessage (逻辑 A)。
     * JS 调用 window.[name].onUnityMessage (逻辑 B)。
     * 2. Android 采用统一入口 onUnityMessage。
     * 3. 手动向 Unity 发送标准的 OnJSMessage 字符串消息。
     * 所有JS消息的回传都保持单一的 Message 条约。
     */
    public void addJavaScriptInterface(final String interfaceName, final String gameObjectName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // 1. 创建并持有接口对象
                    JSInterfaceObject jsInterface = new JSInterfaceObject(gameObjectName, interfaceName);
                    // Registering a name again replaces the earlier object in this map.
                    jsInterfaces.put(interfaceName, jsInterface);

                    // 2. 正式注入：注入的对象在页面下次载入时才出现，已载入的页面要重新载入
                    webView.addJavascriptInterface(jsInterface, interfaceName);
                    // Injected objects only appear after a page loads, so an already loaded page
                    // is reloaded; if nothing has loaded yet, the next load picks the object up.
                    if (webView.getUrl() != null) webView.reload();

                    // 3. 注入增强 JS 桥接层
                    // 提供 H5 端更友好的调用方式
                    // window.[name].postMessage 快捷转发
                    String bridgeJS = "window." + interfaceName + " = window." + interfaceName + " || {};" +
                                     "window." + interfaceName + ".postMessage = function(message) {" +
                                     "  return window." + interfaceName + ".onUnityMessage(message);" +
                                     "};";
                    // evaluateJS queues another runnable, so this script runs on whatever page is
                    // current when that runnable executes.
                    evaluateJS(bridgeJS);
                }
            }
        });
    }

    /**
     * JS 与 Android 之间的唯一消息桥梁封装
     */
    private class JSInterfaceObject {
        /**
         * Fixed at creation; both fields go into every message this object sends to Unity.
         */
        private String gameObjectName;
        private String interfaceName;

        public JSInterfaceObject(String gameObjectName, String interfaceName) {
            this.gameObjectName = gameObjectName;
            this.interfaceName = interfaceName;
        }

        /**
         * 逻辑 A
         */
        @JavascriptInterface
        public void postMessage(final String message) {
            // Delegates to onUnityMessage, so both JS entry points produce the same Unity message.
            onUnityMessage(message);
        }

        /**
         * 统一入口：onUnityMessage
         * 不管是 postMessage 还是 onUnityMessage，最终都转发给 Unity
         */
        @JavascriptInterface
        public String onUnityMessage(final String message) {
            // JavascriptInterface methods are called on a WebView background thread, so the send
            // to Unity is posted to the main handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // SendMessage(receiver, "OnJSMessage", "interfaceName:message")
                    UnityPlayer.UnitySendMessage(gameObjectName, "OnJSMessage", interfaceName + ":" + message);
                }
            });
            // Returns at once with an empty string, before the post runs, so JS never gets a reply
            // from Unity through this call.
            return "";
        }
    }
}
