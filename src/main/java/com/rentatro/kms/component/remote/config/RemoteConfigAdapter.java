/*
 * Registers remote config as a module: the constructor casts its Context to an Activity and hands
 * it to the shared RemoteConfigService singleton. The module name is fixed, the version comes from
 * that service, and core events are ignored.
 */
package com.rentatro.kms.component.remote.config;

import android.app.Activity;
import android.content.Context;

import com.rentatro.kms.core.ModuleBaseInterface;

import java.util.HashMap;

public class RemoteConfigAdapter implements ModuleBaseInterface {

    private Activity mActivity;

    public RemoteConfigAdapter(Context context) {
        // Any Context that is not an Activity throws ClassCastException here.
        mActivity = (Activity) context;
        initModule(mActivity);
    }

    @Override
    public void initModule(Activity activity) {
        RemoteConfigService.getInstance().initRemoteConfigService(activity);
    }

    @Override
    public String getModuleName() {
        return "RemoteConfig";
    }

    @Override
    public String getModuleVersion() {
        return RemoteConfigService.VERSION;
    }

    @Override
    public void sendCoreEvent(String triggerEventName, HashMap<String, String> categorisationKeys) {
    }
}
