/*
 * Contract for a verification plugin: setup and version queries, two support checks, a preLogin
 * step with its isPreLogin flag, verify, and a verification token read as a string.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceVerification {

    int PluginType = 12;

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

    boolean isSupportVerify();

    boolean isSupportFunction(String function);

    boolean isPreLogin();

    String getVerificationToken();

    void preLogin();

    void verify();
}
