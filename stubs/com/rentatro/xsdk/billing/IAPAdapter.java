package com.rentatro.xsdk.billing;

import android.content.Context;

import com.rentatro.xsdk.InterfaceIAP;
import com.rentatro.xsdk.PluginWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for a channel billing SDK, which can't run here. It keeps the orders it is given and
 * answers every payment as unpaid; only a test's own call of answerPaidForTests makes it answer
 * paid. Results go through PluginWrapper.callback with the codes XsdkActionCallback reads.
 */
public class IAPAdapter implements InterfaceIAP {
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_FAIL = 1;
    private static final int INIT_SUCCESS = 5;

    private static boolean sAnswerPaid = false;

    private final Map<String, HashMap<String, String>> mOrders = new HashMap<>();

    public IAPAdapter(Context context) {
        configDeveloperInfo(PluginWrapper.getPluginConfig(getPluginName()));
    }

    /**
     * For tests only: no start, setting or script calls this.
     */
    public static void answerPaidForTests(boolean paid) {
        sAnswerPaid = paid;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> params) {
        PluginWrapper.callback(this, INIT_SUCCESS, "billing ready");
    }

    /**
     * The order is kept under its "order_no" with the status the store answered.
     */
    @Override
    public void payForProduct(Hashtable<String, String> params) {
        HashMap<String, String> order = new HashMap<>(params);
        order.put("status", sAnswerPaid ? "paid" : "unpaid");
        mOrders.put(params.get("order_no"), order);
        if (sAnswerPaid) {
            PluginWrapper.callback(this, PAY_SUCCESS, "");
        } else {
            PluginWrapper.callback(this, PAY_FAIL, "order " + params.get("order_no") + " was not paid");
        }
    }

    @Override
    public HashMap<String, String> getOrderInfoByOrderNo(String orderNo) {
        HashMap<String, String> order = mOrders.get(orderNo);
        return order == null ? new HashMap<>() : new HashMap<>(order);
    }

    /**
     * Delivers a paid order again. An order the store never saw is refused with an exception.
     */
    @Override
    public void replaceOrder(HashMap<String, String> replaceInfo) {
        HashMap<String, String> order = mOrders.get(replaceInfo.get("order_no"));
        if (order == null) {
            throw new IllegalArgumentException("unknown order " + replaceInfo.get("order_no"));
        }
        if ("paid".equals(order.get("status"))) {
            PluginWrapper.callback(this, PAY_SUCCESS, "");
        } else {
            PluginWrapper.callback(this, PAY_FAIL, "order " + replaceInfo.get("order_no") + " has no payment to deliver");
        }
    }

    @Override
    public boolean isSupportFunction(String curFunction) {
        return Arrays.stream(getClass().getMethods()).anyMatch(method -> method.getName().equals(curFunction));
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }

    @Override
    public String getPluginName() {
        return "billing";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    @Override
    public String getPlatform() {
        return getPluginName();
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void getSkuInfo(List paramList) {
    }

    @Override
    public void doPayForProduct(Hashtable<String, Object> params) {
    }

    @Override
    public HashMap<String, Object> getPayResult() {
        return new HashMap<>();
    }

    @Override
    public String getOrderInfo() {
        return "";
    }

    @Override
    public HashMap<String, Object> getOrderInfoByOrderId(String orderId) {
        return new HashMap<>();
    }

    @Override
    public Vector<HashMap<String, String>> getOrderList(String queryCondition) {
        return new Vector<>();
    }

    @Override
    public Vector<HashMap<String, Object>> getOrderLists(String queryCondition) {
        return new Vector<>();
    }

    @Override
    public void repairOrder(HashMap<String, Object> repairInfo) {
    }
}
