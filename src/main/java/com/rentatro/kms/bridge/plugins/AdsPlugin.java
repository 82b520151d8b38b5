/*
 * Forwards an ad request from the Unity side to AdService on the UI thread and reports the result
 * back through nativeCallback as a JSON object holding code, msg and a data object. The adType
 * read from the request and the instanceid supplied by the AdService callback are collected in one
 * map, which becomes that data object.
 */
package com.rentatro.kms.bridge.plugins;

import android.app.Activity;
import android.util.Log;

import com.rentatro.kms.bridge.ads.AdService;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsPlugin extends PluginBase{
    public static final String PluginName = "ads";
    private Activity mActivity;

    public void initPlugin(Activity activity)
    {
        mActivity = activity;
    }
    
    public void showAd(String data){
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            HashMap<String, Object> params = new HashMap<>();
            try {
                // If adType cannot be read, the error is only logged. The ad is still requested,
                // and data then carries only instanceid.
                String adType = new JSONObject(data).getString("adType");
                params.put("adType",adType);
            } catch (JSONException e) {
                Log.e("showAd",e.toString());
            }
            AdService.getInstance().showAd(UnityPlayer.currentActivity, data, (instanceId, code, msg)-> {
                JSONObject jsonObject = new JSONObject();
                try {
                    params.put("instanceid", instanceId);
                    jsonObject.put("code", code);
                    jsonObject.put("msg", msg);
                    jsonObject.put("data",new JSONObject(params));
                    this.nativeCallback("KMSManager", "OnShowAdsCallback", jsonObject.toString());
                } catch (JSONException e) {
                    Log.e("showAdCallback",e.toString());
                }

            });
        });
    }
}
