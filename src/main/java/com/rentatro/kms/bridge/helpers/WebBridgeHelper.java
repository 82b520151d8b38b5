/*
 * Passes a string parameter to PluginManager to show a web scene or open a web link. Both methods
 * are private and static.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class WebBridgeHelper {

    private static void showWebScene(String param) {
        PluginManager.getInstance().showWebScene(param);
    }

    private static void openWebLink(String param) {
        PluginManager.getInstance().openWebLink(param);
    }
}
