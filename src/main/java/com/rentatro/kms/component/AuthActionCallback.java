/*
 * Callback contract for account actions: login, logout, token refresh, cloud user data, account
 * binding, real-name checks and anti-addiction. Each action has a success and a failure method.
 */
package com.rentatro.kms.component;

import java.util.HashMap;

public interface AuthActionCallback {

    public void onLoginSuccessed(HashMap resultMap);
    public void onLoginFailed(int code, String errorMessage);

    public void onLogoutSuccessed();
    public void onLogoutFailed(int code, String errorMessage);

    public void onGetUserDataSuccessed(HashMap resultMap);
    /**
     * The user-data and binding failure methods pass a code and a result map, where login, logout
     * and token refresh pass a code and a message string.
     */
    public void onGetUserDataFailed(int code, HashMap resultMap);

    public void onUploadUserDataSuccessed(HashMap resultMap);
    public void onUploadUserDataFailed(int code, HashMap resultMap);

    public void onDeleteUserDataSuccessed(HashMap resultMap);
    public void onDeleteUserDataFailed(int code, HashMap resultMap);

    public  void onRefreshTokenSuccess(HashMap resultMap);
    public void onRefreshTokenFailed(int code, String errorMessage);

    public void onAntiAddictionCallback();
    /**
     * Reports the real-name check as an adult flag plus the result map, with no separate failure
     * method.
     */
    public void onRealNameChecked(boolean isAdult, HashMap resultMap);

    public void onBindingSuccessed(HashMap resultMap);
    public void onBindingFailed(int code, HashMap resultMap);

    public void onUnbindingSuccessed(HashMap resultMap);
    public void onUnbindingFailed(int code, HashMap resultMap);
}
