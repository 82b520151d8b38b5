/*
 * Keeps one shared registry of plugin objects, grouped by capability interface, for the rest of
 * the SDK to query. Loading walks the names from PluginWrapper.getSupportPlugins, prefixes each
 * with the package path and hands it to PluginWrapper.initPlugin. Registration happens separately
 * through setPlugin, which files an object under the first capability interface it implements.
 * Seven kinds keep both a name-keyed table and the latest object as the default, while push,
 * crash, risk-control, verification and custom plugins keep only the latest object.
 */
package com.rentatro.xsdk;

import java.util.ArrayList;
import java.util.Hashtable;

public class AgentManager {
    /**
     * Slash form, as passed to PluginWrapper.initPlugin. For example, "Foo" becomes
     * "com/rentatro/xsdk/Foo", and checkPlugin turns that into "com.rentatro.xsdk.Foo".
     */
    private String xsdkPackageName = "com/rentatro/xsdk/";

    /**
     * Each table maps getPluginName() to its plugin, and a second plugin with the same name
     * replaces the first. The paired Object field holds whichever plugin of that kind was
     * registered last and is cast back in its getter.
     */
    private Hashtable<String,InterfaceIAP> mIAPPlugins = new Hashtable<>();
    private Object mIAPPlugin;

    private Hashtable<String,InterfaceUser> mUserPlugins = new Hashtable<>();
    private Object mUserPlugin;

    private Hashtable<String,InterfaceAnalytics> mAnalyticsPlugins = new Hashtable<>();
    private Object mAnalyticsPlugin;

    private Hashtable<String,InterfaceAds> mAdsPlugins = new Hashtable<>();
    private Object mAdPlugin;

    private Hashtable<String,InterfaceRemoteConfig> mRemoteConfigPlugins = new Hashtable<>();
    private Object mRemoteConfigPlugin;

    private Hashtable<String,InterfaceService> mServicePlugins = new Hashtable<>();
    private Object mServicePlugin;

    private Hashtable<String,InterfaceShare> mSharePlugins = new Hashtable<>();
    private Object mSharePlugin;

    /**
     * These kinds have no name table, so registering a second one of the same kind replaces the
     * first.
     */
    private Object mPushPlugin;
    private Object mCrashPlugin;
    private Object mRiskControlPlugin;
    private Object mVerificationPlugin;
    private Object mCustomPlugin;
    private int isSupportJniCallback = -1;


    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AgentManager mInstance;
    public static AgentManager getInstance()
    {
        if (mInstance != null) {
            return mInstance;
        }
        mInstance = new AgentManager();
        return mInstance;
    }

    /**
     * Does nothing beyond calling initAllPlugins.
     */
    public void loadAllPlugins()
    {
        initAllPlugins();
    }

    public void initAllPlugins()
    {
        // Copies the list first so the loop walks a snapshot, even if getSupportPlugins returns a
        // list that changes while plugins load.
        ArrayList<String> supportPlugins = new ArrayList<>(PluginWrapper.getSupportPlugins());

        for (String curPluginName : supportPlugins)
        {
            // A name listed twice leads to initPlugin being called once for each occurrence.
            loadPlugin(curPluginName);
        }
    }

    /**
     * Counts how many supported names resolve to a loadable class. For example, with names Alpha
     * and Beta where only com.rentatro.xsdk.Alpha exists, the result is 1. An empty list gives 0.
     */
    public int checkValidPlugins()
    {
        int result = 0;

        ArrayList<String> supportPlugins = new ArrayList<>(PluginWrapper.getSupportPlugins());

        for (String curPluginName : supportPlugins)
        {
            String curPluginClass = xsdkPackageName + curPluginName;
            if (checkPlugin(curPluginClass))
            {
                result+=1;
            }
        }

        return result;
    }

    /**
     * Class.forName also initializes the class, so its static initializer may run here. Any
     * Exception, such as ClassNotFoundException, yields false, while Errors such as
     * NoClassDefFoundError or ExceptionInInitializerError are not caught and propagate.
     */
    private boolean checkPlugin(String curPluginClass)
    {
        try
        {
            Class.forName(curPluginClass.replace('/','.'));
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Passes the slash form, not the dotted class name, to initPlugin. No existence check is made
     * here, because checkPlugin is used only by checkValidPlugins.
     */
    public void loadPlugin(String curPluginName) {
        String curPluginClass = xsdkPackageName+curPluginName;
        PluginWrapper.initPlugin(curPluginClass);
    }

    /**
     * The else-if order decides the kind. An object implementing both InterfaceUser and
     * InterfaceIAP is filed only as a user plugin, and an object implementing none of the listed
     * interfaces is ignored. Hashtable rejects null keys, so if getPluginName returns null, put
     * throws NullPointerException after the default field has already been assigned.
     */
    public void setPlugin(Object pluginObj)
    {
        if (pluginObj instanceof InterfaceUser) {
            mUserPlugin = pluginObj;
            mUserPlugins.put(((InterfaceUser) pluginObj).getPluginName(), (InterfaceUser)pluginObj);
        } else if (pluginObj instanceof  InterfaceIAP) {
            mIAPPlugin = pluginObj;
            mIAPPlugins.put(((InterfaceIAP)pluginObj).getPluginName(), (InterfaceIAP)pluginObj);
        } else if (pluginObj instanceof  InterfaceAds) {
            mAdPlugin = pluginObj;
            mAdsPlugins.put(((InterfaceAds)pluginObj).getPluginName(), (InterfaceAds)pluginObj);
        } else if (pluginObj instanceof  InterfaceShare) {
            mSharePlugin = pluginObj;
            mSharePlugins.put(((InterfaceShare)pluginObj).getPluginName(), (InterfaceShare)pluginObj);
        } else if (pluginObj instanceof  InterfaceAnalytics) {
            mAnalyticsPlugin = pluginObj;
            mAnalyticsPlugins.put(((InterfaceAnalytics)pluginObj).getPluginName(), (InterfaceAnalytics)pluginObj);
        } else if (pluginObj instanceof  InterfaceService) {
            mServicePlugin = pluginObj;
            mServicePlugins.put(((InterfaceService)pluginObj).getPluginName(), (InterfaceService)pluginObj);
        } else if (pluginObj instanceof  InterfaceRiskControl) {
            mRiskControlPlugin = pluginObj;
        } else if (pluginObj instanceof  InterfaceVerification) {
            mVerificationPlugin = pluginObj;
        } else if (pluginObj instanceof  InterfacePush) {
            mPushPlugin = pluginObj;
        } else if (pluginObj instanceof  InterfaceCrash) {
            mCrashPlugin = pluginObj;
        } else if (pluginObj instanceof  InterfaceRemoteConfig) {
            mRemoteConfigPlugin = pluginObj;
            mRemoteConfigPlugins.put(((InterfaceRemoteConfig)pluginObj).getPluginName(), (InterfaceRemoteConfig)pluginObj);
        }else if (pluginObj instanceof InterfaceCustom) {
            mCustomPlugin = pluginObj;
        }
    }

    /**
     * Returns the most recently registered user plugin, or null if none has been set. Every
     * no-argument getter below follows this pattern, and its cast cannot fail because setPlugin
     * stores each field only in the matching instanceof branch.
     */
    public InterfaceUser getUserPlugin()
    {
        return (InterfaceUser)mUserPlugin;
    }

    /**
     * Looks up a plugin by name. An unknown name gives null, and a null name makes Hashtable.get
     * throw NullPointerException, as with every name lookup here.
     */
    public InterfaceUser getUserPlugin(String curPlatformName)
    {
        return mUserPlugins.get(curPlatformName);
    }

    /**
     * Returns the live table, not a copy, so a caller that changes it also changes what the name
     * lookups return.
     */
    public Hashtable<String,InterfaceUser> getUserPlugins()
    {
        return mUserPlugins;
    }

    public InterfaceAds getAdsPlugin()
    {
        return (InterfaceAds)mAdPlugin;
    }

    public InterfaceAds getAdsPlugin(String curPlatformName)
    {
        return mAdsPlugins.get(curPlatformName);
    }

    public Hashtable<String,InterfaceAds> getAdsPlugins()
    {
        return mAdsPlugins;
    }
    
    public InterfaceAnalytics getAnalyticsPlugin()
    {
        return (InterfaceAnalytics)mAnalyticsPlugin;
    }

    public InterfaceAnalytics getAnalyticsPlugin(String curPlatformName)
    {
        return mAnalyticsPlugins.get(curPlatformName);
    }

    public Hashtable<String,InterfaceAnalytics> getAnalyticsPlugins()
    {
        return mAnalyticsPlugins;
    }
    
    public InterfaceShare getSharePlugin()
    {
        return (InterfaceShare)mSharePlugin;
    }

    public InterfaceShare getSharePlugin(String curPlatformName)
    {
        return mSharePlugins.get(curPlatformName);
    }

    public Hashtable<String,InterfaceShare> getSharePlugins()
    {
        return mSharePlugins;
    }
    
    public InterfacePush getPushPlugin()
    {
        return (InterfacePush)mPushPlugin;
    }

    public InterfaceIAP getIAPPlugin()
    {
        return (InterfaceIAP)mIAPPlugin;
    }

    /**
     * The key is matched against getPluginName values, which is how setPlugin stores them, not
     * against getPlatform.
     */
    public InterfaceIAP getIAPPlugin(String curPlatformId)
    {
        return mIAPPlugins.get(curPlatformId);
    }

    public Hashtable<String,InterfaceIAP> getIAPPlugins()
    {
        return mIAPPlugins;
    }

    public InterfaceService getServicePlugin()
    {
        return (InterfaceService)mServicePlugin;
    }

    public InterfaceService getServicePlugin(String curPlatformName)
    {
        return mServicePlugins.get(curPlatformName);
    }

    public Hashtable<String,InterfaceService> getServicePlugins()
    {
        return mServicePlugins;
    }


    public InterfaceRiskControl getRiskControlPlugin()
    {
        return (InterfaceRiskControl)mRiskControlPlugin;
    }

    public InterfaceVerification getVerificationPlugin()
    {
        return (InterfaceVerification)mVerificationPlugin;
    }


    public InterfaceCrash getCrashPlugin()
    {
        return (InterfaceCrash)mCrashPlugin;
    }

    public InterfaceRemoteConfig getRemoteConfigPlugin()
    {
        return (InterfaceRemoteConfig)mRemoteConfigPlugin;
    }

    public InterfaceRemoteConfig getRemoteConfigPlugin(String curPlatformName)
    {
        return mRemoteConfigPlugins.get(curPlatformName);
    }

    public Hashtable<String,InterfaceRemoteConfig> getRemoteConfigPlugins()
    {
        return mRemoteConfigPlugins;
    }

    public InterfaceCustom getCustomPlugin()
    {
        return (InterfaceCustom)mCustomPlugin;
    }

}
