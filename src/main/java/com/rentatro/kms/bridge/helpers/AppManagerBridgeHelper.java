/*
 * Static app-management entry points that mostly forward to the PluginManager singleton and return
 * its strings unchanged. exitApp ends the process directly. The static methods never use the
 * lazily created instance.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class AppManagerBridgeHelper {


    /**
     * Lazily created by getInstance; none of the static methods in this class read it.
     */
    private static AppManagerBridgeHelper mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppManagerBridgeHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AppManagerBridgeHelper();
        }
        return mInstance;
    }

    public static void checkUpdate() {
        PluginManager.getInstance().checkUpdate();
    }

    public static void startWatchNetSpeed() {
        PluginManager.getInstance().startWatchNetSpeed();
    }

    public static void stopWatchNetSpeed() {
        PluginManager.getInstance().stopWatchNetSpeed();
    }

    public static void checkNoticeInfo() {
        PluginManager.getInstance().checkNoticeInfo();
    }

    public static void showNoticeInfo() {
        PluginManager.getInstance().showNoticeInfo();
    }

    /**
     * Returns whatever PluginManager reports; this class adds no default value.
     */
    public static String getAPIStage() {
        return PluginManager.getInstance().getAPIStage();
    }

    public static String getChannelName() {
        return PluginManager.getInstance().getChannelName();
    }

    public static void vibratorByTimings(long timings[], int repeat) {
    }


    public static void vibrator(long milliseconds) {
    }


    public static String getAppVersion() {
        return PluginManager.getInstance().getAppVersion();

    }

    /**
     * Ends the whole process with status 0 at once, so pending Activity lifecycle callbacks such
     * as onPause or onDestroy do not run.
     */
    public static void exitApp() {
        System.exit(0);

    }

    public static void doExitChannel() {
        PluginManager.getInstance().doExitChannel();
    }


    public static void gotoReview() {

    }

    public static void openMarket() {
        PluginManager.getInstance().openMarket();
    }


    public static String getDeviceName() {

        return PluginManager.getInstance().getDeviceName();
    }

}
