/*
 * Contract for a crash plugin: configuration and version queries, exception reporting, and setters
 * for custom keys and a user identifier. Custom keys come in a string-valued form and an
 * object-valued form.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceCrash {

    public static int PluginType = 0x080;
    /* Common */
    public void configDeveloperInfo(Hashtable<String, String> params);
    public String getSDKVersion();
    public String getPluginName();
    public String getPluginVersion();
    public void setDebugMode(boolean debug);

    public boolean isFunctionSupported(String curFunction);

    public void reportException(Exception e);
    public void setCustomKey(Hashtable<String,String> customKeyAndValue);
    public void setCustomKeys(Hashtable<String,Object> customKeyAndValue);
    public void setUserIdentifier(String userId);

    
}
