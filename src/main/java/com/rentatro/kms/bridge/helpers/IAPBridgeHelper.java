/*
 * Static payment entry point that passes a payment info string to PluginManager.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class IAPBridgeHelper {
    /**
     * Created on the first getInstance call; doPay is static and does not use it.
     */
    private static IAPBridgeHelper mInstance;

    public static IAPBridgeHelper getInstance() {
        if (mInstance == null) {
            mInstance = new IAPBridgeHelper();
        }
        return mInstance;
    }

    public static void doPay(String paymentInfo) {
        PluginManager.getInstance().doPay(paymentInfo);
    }
}
