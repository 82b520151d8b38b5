/*
 * Contract for an in-app purchase plugin, which AgentManager files under its plugin name. Besides
 * configuration it covers SKU queries, starting a payment, reading a pay result and looking up,
 * listing, replacing or repairing orders. Several calls come in pairs that differ only in map
 * value type, String or Object: payForProduct and doPayForProduct, the two order lookups, the two
 * order lists, and replaceOrder with repairOrder.
 */
package com.rentatro.xsdk;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public interface InterfaceIAP {

    public static int PluginType = 0x003;

    /* Common */
    public void configDeveloperInfo(Hashtable<String, String> params);
    public String getSDKVersion();
    public String getPluginName();
    public String getPluginVersion();
    public void setDebugMode(boolean debug);

    public String getPlatform();
    public boolean isSupportFunction(String curFunction);

    /**
     * Takes a raw List, so the compiler does not check the element type.
     */
    public void getSkuInfo(List paramList);

    public void payForProduct(Hashtable<String, String> params);
    public void doPayForProduct(Hashtable<String, Object> params);
    public HashMap<String,Object> getPayResult();
    public String getOrderInfo();

    public HashMap<String,String> getOrderInfoByOrderNo(String orderNo);
    public HashMap<String,Object> getOrderInfoByOrderId(String orderId);
    public Vector<HashMap<String,String>> getOrderList(String queryCondition);
    public Vector<HashMap<String,Object>> getOrderLists(String queryCondition);
    public void replaceOrder(HashMap<String,String> replaceInfo);
    public void repairOrder(HashMap<String,Object> repairInfo);
}
