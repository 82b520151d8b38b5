/*
 * Returns the compliance flag from the PluginManager singleton unchanged.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class ComplianceBridgeHelper {
    public static boolean getComplianceState() {
        return PluginManager.getInstance().getComplianceState();
    }
}
