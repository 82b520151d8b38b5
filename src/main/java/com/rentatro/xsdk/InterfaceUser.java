/*
 * Defines what a user-account plugin must offer. It covers setup and version queries, login state
 * with login, logout and user-info requests, account switching, and user and role details given as
 * maps. It also covers real-name registration and its query, nickname, avatar and password
 * actions, store and review pages, token and user ID reads, referrer parameters and exit checks.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceUser {

    /**
     * Constant 5 marks user plugins.
     */
    int PluginType = 5;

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
     * 获取SDK版本
     */
    String getSDKVersion();

    /**
     * 获取插件名
     */
    String getPluginName();

    /**
     * 是否已登录
     */
    boolean isLoggedIn();

    /**
     * 登录
     */
    void login();

    /**
     * 登出
     */
    void logout();

    /**
     * 获取用户信息
     */
    void getUserInfo();

    void getUserInfoByCP(String key);

    /**
     * 是否可切换账号
     */
    boolean canSwitchAccount();

    /**
     * 切换游戏账号
     */
    void changeAdjunctAccount();

    /**
     * 设置用户信息
     */
    void setUserInfo(Hashtable<String, String> curInfo);

    /**
     * 设置用户信息
     */
    void setUserInfomation(Hashtable<String, Object> curInfo);

    /**
     * 反馈
     */
    void feedback();

    /**
     * 准备退出游戏
     */
    void exit();

    /**
     * 实名认证
     */
    void realNameRegister();

    /**
     * Returns a boolean, while realNameRegisterQuery below returns void, so asking and reading are
     * separate calls.
     */
    boolean getRealNameRegisterQueryResult();

    /** 实名认证查询
     *
     */
    void realNameRegisterQuery();

    /**
     * 修改昵称
     */
    void doChangeNickname();

    /**
     * 修改头像
     */
    void doChangeAvatar();

    /**
     * 查找游戏密码
     */
    void doFindPwd();

    /**
     * 设置游戏角色信息
     */
    void setRoleInfo(Hashtable<String, Object> curInfo);

    boolean isLaunchWithStore();

    void checkRealIdentity();

    void gotoStorePage();

    void gotoReview();

    String getAccessToken();

    String getUserId();

    /**
     * Takes the name of one parameter and returns its value as a string.
     */
    String getParamFromReferrer(String paramName);

    boolean isSupportFunction(String functionName);

    boolean isThirdLogin();

    boolean canKillAppProcess();
}
