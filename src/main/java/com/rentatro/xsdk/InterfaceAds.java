/*
 * Contract that every ad plugin implements, so AgentManager can file it as an ads plugin and
 * callers can show, preload, hide and destroy ads by numeric kind. Each operation has a plain form
 * that takes string-valued parameters or none, and a do-prefixed form that takes object-valued
 * parameters.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceAds {

    /**
     * Category tag for the plugin. The crash, custom and IAP contracts declare 0x080, 0x100 and
     * 0x003, so each shown category has its own value.
     */
    public static int PluginType = 0x001;

    /* Common */
    public void destroyAds();
    public void setId(String id);
    public String getId();
    public void configDeveloperInfo(Hashtable<String, String> params);
    public String getSDKVersion();
    public String getPluginName();
    public String getPluginVersion();
    public void setDebugMode(boolean debug);

    public boolean isSupportFunction(String curFunction);
    
    /**   
     * 显示广告
     * @param adsType
     * @param params 
     */
    public void showAds(int adsType, Hashtable<String, String> params);
    
    /**   
     * 隐藏广告
     * @param pos 
     */
    public void hideAds(String pos);
    
    public void hideAds();
    public void preloadAds(int adsType,Hashtable<String, String> params);
    
    public void doDestroyAds(int adsType,Hashtable<String,Object> params);
    public void doPreloadAds(int adsType,Hashtable<String,Object> params);
    public void doShowAds(int adsType,Hashtable<String,Object> params);
    public void doHideAds(int adsType,Hashtable<String,Object> params);

    public void showAds(int adsType);
}
