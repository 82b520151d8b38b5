/*
 * Contract for a push-notification plugin. It covers developer settings and a debug flag, name,
 * version and platform queries, and scheduling or deleting local pushes. It also covers reading or
 * deleting a token, storing and reading a push message, and setup through startActivity with the
 * current Activity.
 */
package com.rentatro.xsdk;

import android.app.Activity;

import java.util.Hashtable;

public interface InterfacePush {

    /**
     * Constant 9 marks push plugins. Interface fields are implicitly public static final.
     */
    int PluginType = 9;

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
     * 本地推送
     */
    void setLocalPush(Hashtable curInfo);
    
    /**
     * 删除某个ID的本地 推送
     */
    void deleteLocalPush(Hashtable curInfo);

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
     * 获取平台
     */
    String getPlatform();

    /**
     * 获取Token
     */
    String getToken();

    /**
     * 删除Token
     */
    void deleteToken();

    /**
     * 添加推送消息（已打开/接收）
     */
    void setPushMsg(String msg);

    /**
     * 获取推送消息（已打开/接收）
     */
    String getPushMsg();

    /**
     * 推送初始化
     */
    void startActivity(Activity currentActivity);

    boolean isSupportFunction(String functionName);

}
