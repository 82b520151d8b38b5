/*
 * Passes a customer service request string to the PluginManager singleton.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class CustomerBridgeHelper {
    public static void customerService(String param) {
        PluginManager.getInstance().customerService(param);
    }
}
