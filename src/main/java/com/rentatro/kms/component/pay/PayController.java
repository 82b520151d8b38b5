/*
 * Runs in-app payment and order replacement between the native IAP plugins, the React side and the
 * IAPActionCallback. pay logs a start event, adds a voucher amount and sends the request to React
 * as IAP_NATIVE_PAY_IN_KMS. payInSDK turns payment params into plugin product info, records an
 * analytics snapshot, and calls the plugin named by the payment type. The replaceOrder methods
 * fetch order info and call the plugin's replaceOrder(HashMap) through reflection.
 * replaceOrderSuccess and replaceOrderFailed emit React events and notify the callback. The shared
 * singleton keeps the last pay request, which isNewBie reads, along with the replace order id and
 * analytics records for other components.
 */
package com.rentatro.kms.component.pay;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.ErrorCode;
import com.rentatro.kms.component.IAPActionCallback;
import com.rentatro.kms.component.analytic.AnalyticsController;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceIAP;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class PayController {
    private static PayController mInstance;
    /**
     * The same map object last passed to payInKms, including the voucherAmount it may add; it is
     * empty until then, so isNewBie returns false.
     */
    private HashMap<String, Object> mPayInfo = new HashMap<>();
    /**
     * Set only by the four-argument replaceOrder; it is null until that method reaches a
     * supporting plugin.
     */
    private JSONObject mAnalyticsReplaceOrderInfo;
    private String replaceOrderId = "";
    /**
     * Rebuilt by each payInSDK call that reaches a plugin; it is null before the first one.
     */
    private JSONObject mAnalyticsInfo;

    public static PayController instance(){
        if(mInstance == null) {
            mInstance = new PayController();
        }
        return mInstance;
    }

    public JSONObject getAnalyticsReplaceOrderInfo() {
        return mAnalyticsReplaceOrderInfo;
    }

    public JSONObject getAnalyticsInfo() {
        return mAnalyticsInfo;
    }

    public String getReplaceOrderId(){
        return replaceOrderId;
    }

    public void setReplaceOrderId(String orderId) {
        replaceOrderId = orderId;
    }

    /**
     * Returns an empty map, never null, when there is no default plugin, when the plugin is alipay
     * or wechat (in any letter case), or when it lacks getOrderInfoByOrderNo.
     */
    public HashMap<String, String> getOrderInfoByOrderId(String orderId) {
        InterfaceIAP iapPlugin = AgentManager.getInstance().getIAPPlugin();
        String pluginName = "";
        if (iapPlugin != null) {
            pluginName = iapPlugin.getPluginName().toLowerCase();
        }

        if (iapPlugin == null || pluginName.equals("alipay") || pluginName.equals("wechat") || !iapPlugin.isSupportFunction("getOrderInfoByOrderNo")) {
            return new HashMap<>();
        } else {
            HashMap<String, String> result = iapPlugin.getOrderInfoByOrderNo(orderId);
            if (result == null)
                result = new HashMap<>();

            return result;
        }
    }

    /**
     * Looks up the plugin by name, but order info comes from the default plugin. A missing plugin
     * returns with no failure report. The reflective lookup needs a public replaceOrder(HashMap)
     * on the plugin's runtime class; a missing method or any exception it throws is reported as
     * PAY_REPLACE_ORDER_FAILED.
     */
    public void replaceOrder(String pluginName, String orderId) {
        InterfaceIAP iapPlugin = AgentManager.getInstance().getIAPPlugin(pluginName);
        if (iapPlugin == null)
            return;
        try {
            setReplaceOrderId(orderId);
            HashMap<String, String> orderInfo = getOrderInfoByOrderId(orderId);
            Method method = iapPlugin.getClass().getMethod("replaceOrder", HashMap.class);
            method.invoke(iapPlugin, orderInfo);
        } catch (Exception e) {
            PayController.instance().replaceOrderFailed(ErrorCode.PAY_REPLACE_ORDER_FAILED, "");
        }
    }

    /**
     * Uses the default plugin. If the plugin exists but lacks replaceOrder support, nothing is
     * reported. When the reflective call returns normally, no outcome is reported here; an
     * exception falls through to the failure analytics and callback below.
     */
    public void replaceOrder(String orderNo, String paymentType, String productId, String paymentDetail) {
        InterfaceIAP iapPlugin = AgentManager.getInstance().getIAPPlugin();
        boolean isSuccess = false;
        if (iapPlugin != null) {
            if (iapPlugin.isSupportFunction("replaceOrder")) {
                try {
                    setReplaceOrderId(orderNo);
                    HashMap<String, String> orderInfo = getOrderInfoByOrderId(orderNo);
                    AnalyticsController.instance().analyticsReplaceOrder(orderNo, iapPlugin.getPluginName(), paymentType, productId, orderInfo, paymentDetail);
                    AnalyticsController.instance().analyticsXsdkStartReplaceOrder(orderNo, iapPlugin.getPluginName());
                    // Kept for later reads through getAnalyticsReplaceOrderInfo.
                    mAnalyticsReplaceOrderInfo = new JSONObject();
                    try {
                        mAnalyticsReplaceOrderInfo.put("orderId", orderNo);
                        mAnalyticsReplaceOrderInfo.put("paymentType", iapPlugin.getPluginName());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Method method = iapPlugin.getClass().getMethod("replaceOrder", HashMap.class);
                    method.invoke(iapPlugin, orderInfo);
                    return;
                } catch (Exception e) {

                }
                AnalyticsController.instance().analyticsReplaceOrderCallback(isSuccess, "KMS ReplaceOrder Fail", orderNo, String.valueOf(1));
                replaceOrderFailed(ErrorCode.PAY_REPLACE_ORDER_FAILED, "");
            }
        } else {
            AnalyticsController.instance().analyticsReplaceOrderCallback(isSuccess, "KMS ReplaceOrder Fail", orderNo, String.valueOf(1));
            replaceOrderFailed(ErrorCode.PAY_REPLACE_ORDER_FAILED, "");
        }
    }

    /**
     * The React event carries an empty map, so ret and msg reach only the callback; the event is
     * sent even when no callback is set.
     */
    public void replaceOrderFailed(int ret, String msg) {
        WritableMap map = Arguments.createMap();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "USER_NATIVE_REPLACE_ORDER_FAILED", map);

        IAPActionCallback iapCallback = ComponentService.getInstance().getIapCallback();
        if(iapCallback == null) {
            return;
        }
        iapCallback.onReplaceOrderFailed(ret, msg);
    }

    public void replaceOrderSuccess() {
        WritableMap map = Arguments.createMap();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "USER_NATIVE_REPLACE_ORDER_SUCCESS", map);

        IAPActionCallback iapCallback = ComponentService.getInstance().getIapCallback();
        if(iapCallback == null) {
            return;
        }
        iapCallback.onReplaceOrderSuccess();
    }

    public void pay(HashMap<String, Object> payInfo) {
        // The pay view is shown when isNeedPayView is absent or equals Boolean true; the string
        // "true" does not count.
        if (payInfo.get("isNeedPayView") == null || payInfo.get("isNeedPayView").equals(true)) {
            ComponentService.getInstance().tryShowComponentView();
        }
        AnalyticsController.instance().kmsNativeStartRecharge(payInfo);
        payInKms(payInfo);
    }

    /**
     * Stores the same map it changes, so the caller's map also gains voucherAmount.
     */
    private void payInKms(HashMap<String, Object> payInfo) {
        mPayInfo = payInfo;
        if (payInfo.containsKey("amount") && !payInfo.containsKey("voucherAmount")) {
            // Amount times 100 as an int, with any existing voucherAmount kept. BigDecimal parses
            // the decimal text exactly, so "6.99" gives 699, where a double product could fall
            // just short and truncate to 698. Digits past cents are dropped: "1.005" gives 100.
            payInfo.put("voucherAmount", new BigDecimal(payInfo.get("amount").toString()).multiply(new BigDecimal(100)).intValue());
        }
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, Object> entry: payInfo.entrySet()){
            String key = entry.getKey();
            Object value = entry.getValue();
            // Matches exact classes only: Long, Float, BigDecimal and maps are sent as null, and a
            // null value throws on getClass.
            if (value.getClass().equals(String.class)) {
                map.putString(key, (String)value);
            } else if (value.getClass().equals(Integer.class)) {
                map.putInt(key, (Integer)value);
            } else if (value.getClass().equals(Boolean.class)) {
                map.putBoolean(key, (Boolean)value);
            } else if (value.getClass().equals(Double.class)) {
                map.putDouble(key, (Double)value);
            } else {
                map.putNull(key);
            }
        }

        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "IAP_NATIVE_PAY_IN_KMS", map);
    }

    /**
     * Reads the last pay request; a "newbie" value that is not a Boolean throws on the cast.
     */
    public boolean isNewBie(){
        boolean isNewBie = false;
        if (mPayInfo.containsKey("newbie")) {
            isNewBie =  (boolean)mPayInfo.get("newbie");
        }
        return isNewBie;
    }

    public void payInKmsSuccessful() {
        IAPActionCallback iapCallback = ComponentService.getInstance().getIapCallback();
        if(iapCallback == null) {
            return;
        }
        iapCallback.onPaySuccess();
    }

    public void payInKmsFailed(HashMap ret_data) {
        // Parsed through Double, so 3, "3" and 3.0 all give 3.
        int retCode = Double.valueOf(ret_data.get("Ret").toString()).intValue();
        String retMsg = (String) ret_data.get("Message");
        IAPActionCallback iapCallback = ComponentService.getInstance().getIapCallback();
        if(iapCallback == null) {
            return;
        }
        iapCallback.onPayFailed(retCode, retMsg);
    }

    public void payInSDK(String paymentType, HashMap<String, Object> payParams) {
        // These two types never reach a plugin; they report success to React at once with Ret 0
        // and an empty message.
        if (paymentType.equals("cash_coin") || paymentType.equals("privilege")) {
            WritableMap map = Arguments.createMap();
            map.putInt("Ret", 0);
            map.putString("Message", "");
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "XSDK_HANDLE_IAP_CALLBACK", map);
            return;
        }

        InterfaceIAP iapPlugin = AgentManager.getInstance().getIAPPlugin(paymentType);
        // A missing plugin is reported through payInKmsFailed with PAY_ERROR_NO_PLUGIN, so the
        // callback hears of it.
        if (iapPlugin == null) {
            HashMap<String, Object> ret_data = new HashMap<>();
            ret_data.put("Ret", ErrorCode.PAY_ERROR_NO_PLUGIN);
            ret_data.put("Message", "config pay plugin error");
            payInKmsFailed(ret_data);
            return;
        }

        // A non-empty payUrl in the parameters skips the SDK payment
        if (payParams.containsKey("payUrl") && !((String)payParams.get("payUrl")).isEmpty()) return;

        // Flattens the params to strings for the plugin: map values become JSON text, so {"a":1}
        // gives "{\"a\":1}", and other values use toString. A null value throws here.
        Hashtable<String, String> productInfo = new Hashtable<>();
        for (Map.Entry entry : payParams.entrySet()) {
            String value = entry.getValue() instanceof Map ? new JSONObject((Map)entry.getValue()).toString() : entry.getValue().toString();
            productInfo.put((String)entry.getKey(), value);
        }

        // Always overwrites any "newbie" value passed in, using the answer from ComponentService.
        productInfo.put("newbie", String.valueOf(ComponentService.getInstance().isNewBie()));

        mAnalyticsInfo = new JSONObject();
        try {
            if(payParams.containsKey("order_no")){
                mAnalyticsInfo.put("payment_order_id", payParams.get("order_no"));
            }
            if(payParams.containsKey("recharge_id")){
                // Must parse as a plain integer, as "42" gives 42. "42.0" throws, and the catch
                // then skips every field put after it, including the payment type and start_time.
                mAnalyticsInfo.put("recharge_id", Integer.parseInt(payParams.get("recharge_id").toString()));
            }
            if(payParams.containsKey("product_id")){
                mAnalyticsInfo.put("product_id", payParams.get("product_id"));
            }
            if(payParams.containsKey("recharge_name")){
                mAnalyticsInfo.put("recharge_name", payParams.get("recharge_name"));
            }
            if(payParams.containsKey("kms_recharge_num")){
                mAnalyticsInfo.put("kms_recharge_num", payParams.get("kms_recharge_num"));
            }
            if(payParams.containsKey("kms_recharge_amount_type")){
                mAnalyticsInfo.put("kms_recharge_amount_type", payParams.get("kms_recharge_amount_type"));
            }
            mAnalyticsInfo.put("kms_payment_type_name", paymentType);
            mAnalyticsInfo.put("start_time", System.currentTimeMillis());
        } catch (Exception e){
            e.printStackTrace();
        }
        // Logged before payForProduct, so the start event is sent whatever the plugin then does.
        AnalyticsController.instance().analyticsXsdkStartRecharge("xsdk_start_recharge", mAnalyticsInfo.toString());

        iapPlugin.payForProduct(productInfo);
    }
}
