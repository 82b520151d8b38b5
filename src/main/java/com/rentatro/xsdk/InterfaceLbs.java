/*
 * Defines what a location plugin must offer: it takes developer settings and a debug flag, reports
 * its name and versions, and accepts mode, interval and single-shot options. It then runs between
 * startLocation and stopLocation, ends with destroyLocation, and gives its results back as
 * strings.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceLbs {

    /**
     * Constant 11 marks location plugins. Interface fields are implicitly public static final.
     */
    int PluginType = 11;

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
     * 自定义-设置定位模式
     */
    void setLocationMode(int mode);

    /**
     * 自定义-设置定位是否需要最新位置
     */
    void setOnceLocationLatest(boolean isOnceLocationLatest);

    /**
     * 自定义-设置定位间隔
     */
    void setInterval(int milliInterval);

    /**
     * 自定义-设置是否单次定位
     */
    void setOnceLocation(boolean isOnceLocation);

    /**
     * 开启定位
     */
    void startLocation();

    /**
     * 获取地址信息
     */
    String getLocationInfo(int mode);

    /**
     * 获取行政区域编码
     */
    String getAdCode();

    /**
     * 获取地址
     */
    String getAddress();

    /**
     * 关闭定位
     */
    void stopLocation();

    /**
     * 销毁定位
     */
    void destroyLocation();
}
