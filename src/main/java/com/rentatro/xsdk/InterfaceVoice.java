/*
 * Defines what a voice plugin must offer. It covers setup and version queries, login with user
 * details, starting, stopping or cancelling a recording, playing from a URL, reading the recorded
 * voice URL as a string, and exit.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceVoice {

    int PluginType = 8;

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

    void login();

    void setUserInfo(Hashtable<String, String> curInfo);

    void startRecord();

    void stopRecord();

    void playVoice(String url);

    /**
     * 取消录音
     */
    void cancelRecord();

    String getVoiceUrl();

    void exit();

	boolean isSupportFunction(String functionName);

}
