/*
 * Static login and account entry points. Login, token refresh, device id and SPM calls forward to
 * the PluginManager singleton. doLogout goes through the lazily created instance to reach a
 * private instance method. isInitSuccess reports a constant, and the other entry points do
 * nothing.
 */
package com.rentatro.kms.bridge.helpers;

import android.app.Activity;

import com.rentatro.kms.bridge.PluginManager;

public class OAuthBridgeHelper {
    private static OAuthBridgeHelper mInstance;

    /**
     * Creates the instance on the first call; doLogout relies on it because quickLogout is an
     * instance method.
     */
    public static OAuthBridgeHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OAuthBridgeHelper();
        }
        return mInstance;
    }

    /**
     * autoLogin goes to PluginManager unchanged; this class keeps no login state.
     */
    public static void doLogin(boolean autoLogin) {
        PluginManager.getInstance().doLogin(autoLogin);
    }

    public static void doQuickLogin() {
    }

    public static void doChannelQuickLogin(String channelName) {
    }

    public static void doLogout(String param) {
        // getInstance is needed here because quickLogout is private and non-static, so a static
        // method can only reach it through an object.
        getInstance().quickLogout(param);
    }

    public static void refreshOAuthToken(String param) {
        PluginManager.getInstance().refreshOAuthToken(param);
    }

    public static String getDeviceId() {
        return PluginManager.getInstance().getDeviceId();
    }

    /**
     * Returns true on every call and checks no initialization state.
     */
    public static boolean isInitSuccess() {
        return true;
    }

    public static void doMobileLogin() {
    }

    public static void doQuickBind(String channelName) {
    }

    public static void doQuickUnBind(String channelName) {
    }

    public static void doFeatureCodeLogin() {
    }

    public static void getLoginHeaders() {
    }

    private void mobileLogin(Activity activity, boolean mobileBind) {
    }

    private void mobileLogin(Activity activity) {
    }

    private void quickLogin(Activity activity, String channelName) {
    }

    private void quickLogout(String param) {
    }

    private void bind(Activity activity) {
    }

    private void unBind(Activity activity) {
    }

    private void quickBind(Activity activity, String channelName) {
    }

    private void quickUnBind(Activity activity, String channelName) {
    }

    public static void doBind() {
    }

    public static void doUnBind() {
    }

    private void featureCodeLogin(Activity activity) {
    }

    public static void setSPM(String spm) {
        // Note the case change: the name setSPM here maps to setSpm on PluginManager.
        PluginManager.getInstance().setSpm(spm);
    }

    public static void getBindingInfo() {
    }
}
