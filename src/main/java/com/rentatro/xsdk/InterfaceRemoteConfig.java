/*
 * Contract for a remote-configuration plugin. After developer settings and a debug flag are given,
 * local defaults are loaded from an int XML resource ID. Values are then read by key as string,
 * boolean, Double or long.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceRemoteConfig {

    int PluginType = 13;

    /**
     * 配置开发者信息
     *
     * @param curInfo 开发者信息
     */
    void configDeveloperInfo(Hashtable<String, String> curInfo);

    /**
     * 设置是否为调试模式
     */
    void setDebugMode(boolean isQA);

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

    /**
     * 设置本地XML配置
     */
    void setDefaults(int xmlResource);

    /**
     * 获取字符串
     */
    String getString(String key);

    /**
     * 获取布尔值
     */
    boolean getBoolean(String key);

    /**
     * 获取浮点数
     */
    Double getDouble(String key);

    /**
     * Returns a primitive long, while getDouble returns a boxed Double that can be null.
     */
    long getLong(String key);

    boolean isSupportFunction(String functionName);

}
