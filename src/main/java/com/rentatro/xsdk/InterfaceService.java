/*
 * Contract for a service plugin. It takes developer settings and a debug flag, and user details as
 * String or Object maps. It can start with or without an info map, open the service, report an
 * unread message count, switch receiving and status-bar notices, and exit.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceService {

    int PluginType = 7;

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
     * 设置用户信息
     */
    void setUserInfo(Hashtable<String, String> userInfo);

    /**
     * 设置用户信息
     */
    void setUserInfomation(Hashtable<String, Object> userInfo);

    void start();

    /**
     * Overload of start that also passes a String-to-String info map.
     */
    void start(Hashtable<String, String> info);

    void openCustomerService(Hashtable<String, Object> info);

    /**
     * 获取消息个数
     */
    int getUnreadMsg();

    void exit();

    /*
     * 打开或关闭接受消息开关
     */
    void openReceiver(boolean isOpen);

    /**
     * 在状态栏弹出通知开关
     */
    void openNotification(boolean isOpen);

    boolean isSupportFunction(String functionName);
}
