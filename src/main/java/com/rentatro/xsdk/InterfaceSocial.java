/*
 * Contract for a social plugin. Besides setup and version queries, it shows a leaderboard by ID or
 * the achievements, submits a score and unlocks an achievement.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

public interface InterfaceSocial {

    int PluginType = 6;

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

    void showLeaderboard(String leaderboardID);

    void showAchievements();

    /**
     * The score is a long, keyed by the same leaderboard ID that showLeaderboard takes.
     */
    void submitScore(String leaderboardID, long payoff);

    void unlockAchievement(Hashtable<String, String> curInfo);
}
