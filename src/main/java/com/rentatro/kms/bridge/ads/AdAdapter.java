/*
 * Registers the ad feature as a core module: constructing it with an Activity starts the shared
 * AdService, and it reports the module name and version while ignoring core events.
 */
package com.rentatro.kms.bridge.ads;

import android.app.Activity;
import android.content.Context;

import com.rentatro.kms.core.ModuleBaseInterface;

import java.util.HashMap;

public class AdAdapter implements ModuleBaseInterface {
    private Activity mActivity = null;

    public AdAdapter(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        initModule(mActivity);
    }

    @Override
    public void initModule(Activity activity) {
        AdService.getInstance().initAdService(activity);
    }

    @Override
    public String getModuleName() {
        return "AD";
    }

    @Override
    public String getModuleVersion() {
        return "0.1.0";
    }

    @Override
    public void sendCoreEvent(String eventName, HashMap<String, String> eventParams) {

    }

}
