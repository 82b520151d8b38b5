/*
 * Defines what a share plugin must offer: developer settings, a debug flag, name and version
 * queries, a support check by function name, and two share entry points. share takes String values
 * and doShare takes Object values.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceShare {

    int PluginType = 4;

    /**
     * 配置开发者信息
     *
     * @param curInfo 开发者信息
     */
    void configDeveloperInfo(Hashtable<String, String> curInfo);

    /**
     * 设置是否为调试模式
     */

    void setDebugMode(boolean isDebug);

    /**
     * 获取插件版本
     */
    String getPluginVersion();

    /**
     * 获取插件名称
     */
    String getPluginName();

    /**
     * 获取SDK版本
     */
    String getSDKVersion();

    boolean isSupportFunction(String functionName);

    /**
     * 分享功能
     */
    void share(Hashtable<String, String> curInfo);

    /**
     * 分享功能
     */
    void doShare(Hashtable<String, Object> curInfo);

}
