/*
 * Web view that reports back to a single Unity object. It forwards script results, relays page
 * messages tagged with a handler key, and captures its own visible area as a base64 PNG. Page
 * script reaches it through the JavaScript interfaces the bridge registers, and every message goes
 * out through UnitySendMessage to the object named by setObjectName. Page messages are dropped
 * until both that name and the key are set.
 */
package com.rentatro.kms.unity.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class KMSWebView extends WebView {

    private String objectName  = "";
    private String key         = "";
    /**
     * Kept so that snapshots can paint it under the page. It starts fully transparent.
     */
    private int    backgroundColor = Color.argb(0, 0, 0, 0);
    public KMSWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    public void setObjectName(String name) {

        objectName = name;
    }

    public void setKey(String currentKey) {

        key = currentKey;
    }

    public void onEvaluateJavaScript(String data) {
        UnityPlayer.UnitySendMessage(objectName, "OnEvaluateJavaScript", data);
    }

    /**
     * Callers include the script interface thread, so the drawing is posted to the UI thread. A
     * view that has not been laid out yet has zero size and sends nothing.
     */
    public void onGetKMSWebViewBitmap() {

        WebView webView = this;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webView.getWidth() > 0 && webView.getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The bitmap starts transparent. Filling it first makes any area the page
                    // leaves unpainted show the set background.
                    canvas.drawColor(backgroundColor);
                    // Shifting by the scroll offset puts the visible part of the page, not its
                    // top, at the bitmap origin.
                    canvas.translate(-webView.getScrollX(), -webView.getScrollY());
                    webView.draw(canvas);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    bitmap.recycle();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        // Base64.DEFAULT inserts line breaks into the encoded text. Unity receives
                        // {"code":0,"data":"<png>"}.
                        jsonObject.put("data", Base64.encodeToString(bytes, Base64.DEFAULT));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(objectName, "OnGetKMSWebViewBitmap", jsonObject.toString());

                    try {
                        stream.close();
                    } catch (IOException e) {

                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void onRenderReady() {
        onGetKMSWebViewBitmap();
    }

    /**
     * Sends {"code":0,"name":key,"data":data} to OnReceiveScriptMessage.
     */
    @JavascriptInterface
    public void postMessage(String data) {

        if (!objectName.isEmpty() && !key.isEmpty()) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObject.put("name", key);
                jsonObject.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(objectName, "OnReceiveScriptMessage", jsonObject.toString());
        }
    }
}
