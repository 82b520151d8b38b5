/*
 * Passes a script result to Unity as {"code":0,"data":result}, calling OnEvaluateJavaScript on the
 * object named when the callback is made. This is the same message that
 * WebViewBridge._evaluateJavaScript builds inline.
 */
package com.rentatro.kms.unity.ui.webview;

import android.webkit.ValueCallback;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

class ScriptEvaluationCallback implements ValueCallback<String> {
   // Unity object that receives the evaluation result
   final String name;

   ScriptEvaluationCallback(String name) {
     this.name = name;
   }

   @Override
   public void onReceiveValue(String data) {
     JSONObject jsonObject = new JSONObject();
     try {
       jsonObject.put("code", 0);
       jsonObject.put("data", data);
     } catch (JSONException e) {
       e.printStackTrace();
     }
     UnityPlayer.UnitySendMessage(this.name, "OnEvaluateJavaScript", jsonObject.toString());
   }
 }
