/*
 * Static analytics entry points, each passing its string argument to the method of the same name
 * on the PluginManager singleton.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class AnalyticsBridgeHelper {
    public static void logEvent(String property) {
        PluginManager.getInstance().logEvent(property);
    }

    public static void logTimedEventBegin(String property) {
        PluginManager.getInstance().logTimedEventBegin(property);
    }

    public static void logTimedEventEnd(String property) {
        PluginManager.getInstance().logTimedEventEnd(property);
    }

    public static void setUserProperties(String property) {
        PluginManager.getInstance().setUserProperties(property);
    }

    /**
     * SDKWrapper.initSDK calls this with a JSON string that holds xsdkName and eventParam, so
     * shared properties arrive in that shape.
     */
    public static void setSharedProperties(String property) {
        PluginManager.getInstance().setSharedProperties(property);
    }
}
