/*
 * Init and login both report failure by callback while SigninApplication's app key is empty,
 * logout clears the id and token and reports success, isLoggedIn only checks for a user id, and
 * exit asks for confirmation in a dialog on the UI thread; most remaining methods do nothing or
 * return fixed values.
 */
package com.rentatro.xsdk.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;

import com.rentatro.xsdk.InterfaceUser;
import com.rentatro.xsdk.PluginWrapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Stand-in for a channel sign-in SDK, which can't run here. A login signs the device in at once:
 * the user id derives from the app key that SigninApplication took and the device's Android id,
 * the access token from the user id and the login time. Results go through PluginWrapper.callback
 * with the codes XsdkActionCallback reads.
 */
public class UserAdapter implements InterfaceUser {
    private static final int INIT_SUCCESS = 0;
    private static final int INIT_FAIL = 1;
    private static final int LOGIN_SUCCESS = 2;
    private static final int LOGIN_FAIL = 5;
    private static final int LOGOUT_SUCCESS = 7;
    private static final int EXIT_PAGE = 12;

    private final Context mContext;
    private String mUserId = "";
    private String mAccessToken = "";

    public UserAdapter(Context context) {
        mContext = context;
        configDeveloperInfo(PluginWrapper.getPluginConfig(getPluginName()));
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> curInfo) {
        if (SigninApplication.sAppKey.isEmpty()) {
            PluginWrapper.callback(this, INIT_FAIL, "sign-in has no app key");
        } else {
            PluginWrapper.callback(this, INIT_SUCCESS, "sign-in ready");
        }
    }

    @Override
    public void login() {
        if (SigninApplication.sAppKey.isEmpty()) {
            PluginWrapper.callback(this, LOGIN_FAIL, "sign-in has no app key");
            return;
        }
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        mUserId = "u" + sha256(SigninApplication.sAppKey + ":" + androidId).substring(0, 15);
        mAccessToken = sha256(mUserId + ":" + System.currentTimeMillis());
        PluginWrapper.callback(this, LOGIN_SUCCESS, "");
    }

    @Override
    public void logout() {
        mUserId = "";
        mAccessToken = "";
        PluginWrapper.callback(this, LOGOUT_SUCCESS, "");
    }

    @Override
    public boolean isLoggedIn() {
        return !mUserId.isEmpty();
    }

    /**
     * Asks the player to confirm leaving the game; confirming reports the exit page.
     */
    @Override
    public void exit() {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> PluginWrapper.callback(this, EXIT_PAGE, ""))
                .setNegativeButton("Cancel", null)
                .show());
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public boolean isSupportFunction(String paramString) {
        return Arrays.stream(getClass().getMethods()).anyMatch(method -> method.getName().equals(paramString));
    }

    @Override
    public String getPluginName() {
        return "signin";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }

    @Override
    public void setDebugMode(boolean isQA) {
    }

    @Override
    public void getUserInfo() {
    }

    @Override
    public void getUserInfoByCP(String key) {
    }

    @Override
    public boolean canSwitchAccount() {
        return false;
    }

    @Override
    public void changeAdjunctAccount() {
    }

    @Override
    public void setUserInfo(Hashtable<String, String> curInfo) {
    }

    @Override
    public void setUserInfomation(Hashtable<String, Object> curInfo) {
    }

    @Override
    public void feedback() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public boolean getRealNameRegisterQueryResult() {
        return false;
    }

    @Override
    public void realNameRegisterQuery() {
    }

    @Override
    public void doChangeNickname() {
    }

    @Override
    public void doChangeAvatar() {
    }

    @Override
    public void doFindPwd() {
    }

    @Override
    public void setRoleInfo(Hashtable<String, Object> curInfo) {
    }

    @Override
    public boolean isLaunchWithStore() {
        return false;
    }

    @Override
    public void checkRealIdentity() {
    }

    @Override
    public void gotoStorePage() {
    }

    @Override
    public void gotoReview() {
    }

    @Override
    public String getParamFromReferrer(String paramString) {
        return "";
    }

    @Override
    public boolean isThirdLogin() {
        return true;
    }

    @Override
    public boolean canKillAppProcess() {
        return false;
    }
}
