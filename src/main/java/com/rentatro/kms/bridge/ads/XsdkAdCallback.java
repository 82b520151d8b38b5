/*
 * Forwards SDK action results to the shared AdService, only when the caller is an ads plugin,
 * using that plugin's id as the instance id.
 */
package com.rentatro.kms.bridge.ads;

import com.rentatro.xsdk.ActionCallback;
import com.rentatro.xsdk.InterfaceAds;

public class XsdkAdCallback implements ActionCallback {
    @Override
    public void onActionResult(Object caller, int code, String info) {
        if (caller instanceof InterfaceAds) {
            InterfaceAds interfaceAds = (InterfaceAds) caller;
            AdService.getInstance().onVideoResult(interfaceAds.getId(), code, info);
        }
    }
}
