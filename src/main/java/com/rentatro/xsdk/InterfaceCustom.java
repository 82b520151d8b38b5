/*
 * Contract for a custom plugin that, besides configuration, says whether it can switch accounts or
 * kill the app process and provides an exit action.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceCustom {

    public static int PluginType = 0x100;

    /* Common */
    public void configDeveloperInfo(Hashtable<String,String> params);
    public String getSDKVersion();
    public String getPluginName();
    public String getPluginVersion();
    public void setDebugMode(boolean bDebug);

    public boolean isSupportFunction(String curFunction);

    public boolean canSwitchAccount();
    public boolean canKillAppProcess();
    public void exit();

}
