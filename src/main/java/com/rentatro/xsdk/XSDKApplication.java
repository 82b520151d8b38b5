/*
 * At process start, initialises PluginWrapper and reads the developer info. It then builds each
 * supported application class by name and forwards onCreate to those that are BaseApplication
 * instances.
 */
package com.rentatro.xsdk;

import android.app.Application;

import java.util.Hashtable;

public class XSDKApplication extends Application {

    private String xsdkPackageName = "com/rentatro/xsdk/";

    private Hashtable<String, String> devInfo = new Hashtable<String, String>();


    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because the following calls read state from PluginWrapper.
        PluginWrapper.init(this);
        devInfo = PluginWrapper.getDeveloperInfo();
        for (String curApplication : PluginWrapper.getsSupportApplications()) {
            // The name is the prefix plus the listed entry, so "Foo" becomes
            // "com/rentatro/xsdk/Foo". Any result that is not a BaseApplication, null included,
            // fails instanceof and is skipped.
            Object application = PluginWrapper.initApplcation(xsdkPackageName + curApplication);
            if (application instanceof BaseApplication) {
                ((BaseApplication) application).onCreate(this, devInfo);
            }
        }
    }

}
