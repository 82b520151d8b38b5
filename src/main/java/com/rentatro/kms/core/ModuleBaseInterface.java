package com.rentatro.kms.core;

import android.app.Activity;

import java.util.HashMap;

/**
 * A KMS module that CoreWrapper creates from kmsPkgs.json through its Context constructor.
 */
public interface ModuleBaseInterface {
    void initModule(Activity activity);

    String getModuleName();

    String getModuleVersion();

    /**
     * Tells the module of an event of the core, such as the end of the compliance prelaunch.
     */
    void sendCoreEvent(String eventName, HashMap<String, String> eventParams);
}
