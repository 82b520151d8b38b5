/*
 * Reports account, recharge and replacement-order events from the app to the analytics plugins
 * held by AgentManager, through one shared instance. Registration goes through
 * setRegisterAnalytics, which loads an event ID from developer info and logs the event only to
 * plugins keyed Adjust or adjust. Recharge and replacement-order methods build JSON payloads and
 * fan them out through analyticsLogEventWithJson, which calls each supporting plugin by
 * reflection. Instance state links the calls: analyticsReplaceOrder stores the amount that a later
 * analyticsReplaceOrderCallback adds to its completion event, and that callback consumes the
 * pending order ID kept by PayController. User and shared properties are pushed to plugins by the
 * same reflective dispatch.
 */
package com.rentatro.kms.component.analytic;

import com.rentatro.kms.component.pay.PayController;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceAnalytics;
import com.rentatro.xsdk.InterfaceCrash;
import com.rentatro.xsdk.PluginWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsController {
    /**
     * Created lazily by instance(), and every later call returns the same object, so the fields
     * below carry over from one event to the next.
     */
    private static AnalyticsController mInstance = null;

    /**
     * Stays empty until setRegisterEventId finds the developer-info key, and doRegisterEvent
     * treats empty as a reason not to log.
     */
    private String strRegisterEventId = "";

    /**
     * Currency sent with replacement-order events; it stays USD unless reassigned.
     */
    private String mRechargeAmountType = "USD";
    /**
     * Amount text saved by analyticsReplaceOrder and read by the later completion event; while it
     * is empty the amount is left out of that event.
     */
    private String mRechargeNum = "";

    public static AnalyticsController instance() {
        if (mInstance == null) {
            mInstance = new AnalyticsController();
        }

        return mInstance;
    }

    // private method
    private void setRegisterEventId() {
        // Runs on each registration call; when the key is absent the previous ID is kept, so an ID
        // that was loaded once is not cleared.
        Hashtable<String, String> devInfo = PluginWrapper.getDeveloperInfo();

        if (devInfo.containsKey("AdjustRegistEventId")) {
            strRegisterEventId = devInfo.get("AdjustRegistEventId");
        }
    }

    public String getRegisterEventId() {
        return strRegisterEventId;
    }

    public void setRegisterAnalytics(HashMap param) {
        setRegisterEventId();
        // Without is_register nothing is logged, but the event ID has still been refreshed above.
        if (param.containsKey("is_register")) {
            // The value must be a String or the cast throws ClassCastException; Boolean.valueOf
            // yields true only for "true" in any letter case, so "1", "yes" or null all give
            // false.
            String isReg = (String) param.get("is_register");
            // Hashtable rejects null keys and values, so param must hold none; each value is then
            // turned into text, e.g. an Integer 5 becomes "5".
            Hashtable<String, Object> copy = new Hashtable(param);
            Hashtable<String, String> eventParam = new Hashtable<String, String>();
            for (Object key : copy.keySet()) {
                eventParam.put(key.toString(), copy.get(key).toString());
            }

            doRegisterEvent(Boolean.valueOf(isReg), eventParam);
        }
    }

    private void doRegisterEvent(boolean isReg, Hashtable<String, String> param) {
        String eventId = getRegisterEventId();
        // Both conditions are required: a non-registration or a missing ID drops the event.
        if (isReg && !eventId.equals("")) {
            Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();
            // A plugin may be registered under either spelling of the key; if both keys exist, the
            // event is logged twice, once to each plugin.
            if (analyticsPlugins.containsKey("Adjust")) {
                analyticsPlugins.get("Adjust").logEvent(getRegisterEventId(), param);
            }
            if (analyticsPlugins.containsKey("adjust")) {
                analyticsPlugins.get("adjust").logEvent(getRegisterEventId(), param);
            }
        }
    }

    public void kmsNativeStartRecharge(HashMap param) {
        // Starts from a copy of every entry in param, then adds or overrides the fields below.
        JSONObject eventParam = new JSONObject(param);
        try {
            if (param.containsKey("recharge_id")) {
                // Replaces the copied value with an int, e.g. "42" becomes 42; a non-numeric ID
                // throws NumberFormatException, which the JSONException catch does not handle.
                eventParam.put("recharge_id", Integer.parseInt(param.get("recharge_id").toString()));
            }
            // org.json removes a key whose value is null, so a missing source key simply leaves
            // its renamed field out.
            eventParam.put("recharge_name", param.get("item_name"));
            eventParam.put("kms_payment_type_name", param.get("channel"));
            eventParam.put("kms_recharge_num", param.get("amount"));

            eventParam.put("kms_recharge_is_auto_exchange", param.get("mall_auto_exchange"));
            eventParam.put("auto_exchange_item_id", param.get("mall_item_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        analyticsLogEventWithJson("kms_native_start_recharge", eventParam.toString());
    }

    public void loginAnalytics(String uid) {
        // for each analytics identityplugin
        Hashtable <String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();
        // Every analytics plugin receives the uid, with no support check.
        for (String k : analyticsPlugins.keySet()) {
            analyticsPlugins.get(k).login(uid);
        }

        // identity Crash Report
        InterfaceCrash crashPlugin = AgentManager.getInstance().getCrashPlugin();
        // The crash plugin is optional, and it gets the same uid as its user identifier only when
        // it is present.
        if (crashPlugin != null) {
            crashPlugin.setUserIdentifier(uid);
        }
    }

    public void analyticsReplaceOrderCallback(Boolean isSuccess, String callBackString, String channel, String resultCode) {
        // The pending ID is read and cleared before the check, so a repeated callback for the same
        // order finds it empty and logs nothing.
        String orderId = PayController.instance().getReplaceOrderId();
        PayController.instance().setReplaceOrderId(""); // clear orderId
        if (!orderId.isEmpty()) {
            analyticsReplaceOrderCallback(isSuccess, callBackString, orderId, channel, resultCode);
        }
    }

    /**
     * Builds the kms_complete_replace_order event; isSuccess is unboxed, so a null value throws
     * NullPointerException.
     */
    public void analyticsReplaceOrderCallback(Boolean isSuccess, String callBackString, String orderId, String channel, String resultCode) {
        try {
            JSONObject evntParam = new JSONObject();
            evntParam.put("payment_order_id", orderId);
            evntParam.put("kms_is_success", isSuccess);
            evntParam.put("kms_payment_type_name", channel);
            evntParam.put("kms_result_code", resultCode);

            // The callback text is sent as the error reason only on failure.
            if (!isSuccess) {
                evntParam.put("kms_error_reason", callBackString);
            }

            // Uses the amount saved by analyticsReplaceOrder, e.g. "9.99" is sent as 9.99; a
            // non-numeric saved amount throws NumberFormatException, which is not caught here.
            if (!mRechargeNum.isEmpty()) {
                evntParam.put("kms_recharge_num", Double.parseDouble(mRechargeNum));
            }
            if (!mRechargeAmountType.isEmpty()) {
                evntParam.put("kms_recharge_amount_type", mRechargeAmountType);
            }
            analyticsLogEventWithJson("kms_complete_replace_order", evntParam.toString());

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    // App发起补单
    public void analyticsReplaceOrder(String orderId, String channel, String orderStatus, String rechargetime, HashMap<String, String> replaceOrderParam, String amount) {
        try {
            JSONObject evntParam = new JSONObject();
            evntParam.put("payment_order_id", orderId);
            // Parsing happens before mRechargeNum is assigned, so a non-numeric amount throws out
            // of the method and the previously stored amount is kept.
            evntParam.put("kms_recharge_num", Double.parseDouble(amount));
            evntParam.put("kms_payment_type_name", channel);
            evntParam.put("kms_recharge_time", rechargetime);
            evntParam.put("kms_recharge_amount_type", mRechargeAmountType);
            // Remembered for the matching completion event that analyticsReplaceOrderCallback
            // builds later.
            mRechargeNum = amount;

            analyticsLogEventWithJson("kms_initiate_replace_order", evntParam.toString());

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    // XSDK 补单开始事件
    public void analyticsXsdkStartReplaceOrder(String orderId, String channel) {
        try {
            JSONObject evntParam = new JSONObject();
            evntParam.put("payment_order_id", orderId);
            evntParam.put("kms_payment_type_name", channel);

            analyticsLogEventWithJson("xsdk_start_replace_order", evntParam.toString());

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    // XSDK 补单结束事件
    public void analyticsXsdkCompleteReplaceOrder(String orderId, String channel, boolean isSuccess, String failReason) {
        try {
            JSONObject evntParam = new JSONObject();
            evntParam.put("payment_order_id", orderId);
            evntParam.put("kms_payment_type_name", channel);
            evntParam.put("xsdk_is_success", isSuccess);
            // The fail reason is included only when isSuccess is false.
            if (!isSuccess) {
                evntParam.put("xsdk_fail_reason", failReason);
            }

            analyticsLogEventWithJson("xsdk_complete_replace_order", evntParam.toString());

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's event name and JSON text through unchanged.
     */
    public void analyticsXsdkCompleteRecharge(String eventName, String jsonString) {
        analyticsLogEventWithJson(eventName, jsonString);
    }

    // XSDK充值开始事件
    public void analyticsXsdkStartRecharge(String eventName, String jsonString) {
        analyticsLogEventWithJson(eventName, jsonString);
    }

    /**
     * Each plugin is called only if it reports support for logEventWithJsonString.
     * getDeclaredMethod searches only the plugin's concrete class, so a method that the class
     * merely inherits raises NoSuchMethodException. That exception, and any failure inside the
     * call, is printed, and the loop moves on to the next plugin.
     */
    private void analyticsLogEventWithJson(String eventName, String jsonString) {
        Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (!analyticsPlugins.isEmpty()) {
            for (Object k : analyticsPlugins.keySet()) {
                InterfaceAnalytics plugin = analyticsPlugins.get(k);
                if (plugin.isSupportFunction("logEventWithJsonString")) {
                    try {
                        Method m = plugin.getClass().getDeclaredMethod("logEventWithJsonString", String.class, String.class);
                        m.invoke(plugin, eventName, jsonString);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses the same reflective dispatch as analyticsLogEventWithJson, passing the operation and
     * the property table to each plugin that reports support for setUserProperties.
     */
    public void setUserProperties(String operation, Hashtable<String, Object> param) {
        Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (!analyticsPlugins.isEmpty()) {
            for (Object k : analyticsPlugins.keySet()) {
                InterfaceAnalytics plugin = analyticsPlugins.get(k);
                if (plugin.isSupportFunction("setUserProperties")) {
                    try {
                        Method m = plugin.getClass().getDeclaredMethod("setUserProperties", String.class, Hashtable.class);
                        m.invoke(plugin, operation, param);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Dispatches setSharedProperties the same way as setUserProperties; a failure for one plugin
     * is printed and the remaining plugins are still called.
     */
    public void setSharedProperties(String operation, Hashtable<String, Object> param) {
        Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();

        for (String key : analyticsPlugins.keySet()) {

            if (analyticsPlugins.get(key) != null) {
                if (analyticsPlugins.get(key).isSupportFunction("setSharedProperties")) {
                    try {
                        Method m = analyticsPlugins.get(key).getClass().getDeclaredMethod("setSharedProperties", String.class, Hashtable.class);
                        m.invoke(analyticsPlugins.get(key), operation, param);

                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
