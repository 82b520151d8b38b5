/*
 * Static entry point that asks the PluginManager singleton to show the user center. The lazily
 * created instance is not used.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class UserCenterBridgeHelper {
    private static UserCenterBridgeHelper mInstance;

    public static UserCenterBridgeHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UserCenterBridgeHelper();
        }
        return mInstance;
    }

    public static void showUserCenter() {
        PluginManager.getInstance().showUserCenter();
    }
}
