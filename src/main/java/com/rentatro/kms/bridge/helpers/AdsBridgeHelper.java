/*
 * Static entry point that passes an ad request string to PluginManager.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class AdsBridgeHelper {
    public static void showAd(String param) {
        PluginManager.getInstance().showAd(param);
    }
}
