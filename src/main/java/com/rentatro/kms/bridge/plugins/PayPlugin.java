/*
 * Starts a purchase from a JSON order string and reports the outcome through nativeCallback under
 * OnPayCallback. doPay hops to the UI thread, and pay copies every top-level field of the order
 * into a map. ComponentService.doPay then receives that map together with the stored activity and
 * the IAPActionCallback built by initPlugin.
 */
package com.rentatro.kms.bridge.plugins;

import android.app.Activity;

import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.IAPActionCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin extends PluginBase {
    public static final String PluginName = "pay";
    private Activity mActivity = null;
    private IAPActionCallback mCallback = null;

    public void initPlugin(Activity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        registerListener();
    }

    private void registerListener() {

        mCallback =  new IAPActionCallback() {

            // Subscription, SKU and order-replacement results are ignored; only pay success and
            // failure are reported to Unity.
            @Override
            public void onGetSubscriptioResult(boolean isSuccess, List subscriptions) {
            }

            @Override
            public void onGetSKUSuccessed(boolean isSucess, String sku) {
            }

            @Override
            public void onReplaceOrderSuccess() {
            }

            @Override
            public void onReplaceOrderFailed(int stateCode, String result) {
            }

            @Override
            public void onPaySuccess() {
                // Success carries only isSuccess, with no code or msg.
                JSONObject mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("isSuccess", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnPayCallback", mJsonObject.toString());
            }

            @Override
            public void onPayFailed(int stateCode, String result) {
                JSONObject mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("isSuccess", false);
                    mJsonObject.put("code", stateCode);
                    mJsonObject.put("msg", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnPayCallback", mJsonObject.toString());
            }
        };
    }

    public void doPay(String orderJson) {
        UnityPlayer.currentActivity.runOnUiThread(() -> pay(orderJson));
    }

    private void pay(String orderJson) {
        try {
            HashMap<String, Object> orderInfo = new HashMap<>();

            JSONObject jsonParams;
            jsonParams = new JSONObject(orderJson);

            Iterator<String> iterator = jsonParams.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (jsonParams.has(key)) {
                    // Values keep their JSON types, so nested objects and arrays arrive as
                    // JSONObject and JSONArray, not as maps or lists. The has check always passes
                    // for a key taken from the iterator.
                    Object value = jsonParams.get(key);
                    orderInfo.put(key, value);
                }
            }

            ComponentService.getInstance().doPay(mActivity, mCallback, orderInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
