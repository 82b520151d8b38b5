/*
 * Defines what a risk-control plugin must offer: developer settings, a debug flag, name and
 * version queries, and getRiskControlResult, which maps one input string to one result string.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceRiskControl {

    int PluginType = 10;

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

    /**
     * 获取风控分析结果
     */
    String getRiskControlResult(String curInfo);

    boolean isSupportFunction(String functionName);
}
