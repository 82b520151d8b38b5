/*
 * Runs login and OAuth token refresh through ComponentService for the Unity side and reports the
 * results as JSON through nativeCallback. initPlugin builds the one AuthActionCallback that
 * doLogin hands to the service. Login and refresh results share a shape: isSuccess and code, plus
 * info on success or msg on failure. mIsLogining is raised when a login starts and cleared by
 * either login outcome; while it is set, refreshToken answers at once with a failure.
 */
package com.rentatro.kms.bridge.plugins;

import android.app.Activity;

import com.rentatro.kms.component.AuthActionCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.ErrorCode;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPlugin extends PluginBase {
    public static final String PluginName = "auth";

    private Activity mActivity = null;
    private AuthActionCallback mCallback = null;
    /**
     * volatile because it is written on the UI thread and in the login callbacks, but read by
     * refreshToken on whatever thread calls it.
     */
    private volatile boolean mIsLogining = false;

    public void initPlugin(Activity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        registerListener();
    }

    private void registerListener() {

        mCallback = new AuthActionCallback() {
            @Override
            public void onLoginSuccessed(HashMap info) {
                // The flag is cleared before reporting, so it is already false when the login
                // result reaches Unity.
                mIsLogining = false;

                JSONObject jsonObject = new JSONObject(info);
                JSONObject root = new JSONObject();
                try {
                    root.put("isSuccess", true);
                    root.put("code", 0);
                    root.put("info", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnLoginCallback", root.toString());
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                mIsLogining = false;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isSuccess", false);
                    jsonObject.put("code", code);
                    jsonObject.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnLoginCallback", jsonObject.toString());
            }

            // Logout, binding, unbinding and user-data events are accepted and dropped. Only
            // login, token refresh, anti-addiction and real-name results reach Unity.
            @Override
            public void onLogoutSuccessed() {
            }

            public void onLogoutFailed(int code, String msg) {
            }
            @Override
            public void onAntiAddictionCallback() {
                JSONObject eventObject = new JSONObject();
                // Sends an empty JSON object, so the callback name is the whole message.
                nativeCallback("OnAntiAddictionCallback", eventObject.toString());
            }

            //bindingphone
            @Override
            public void onBindingSuccessed(HashMap info) {
            }

            public void onBindingFailed(int code, HashMap errInfo) {
            }
            //unbindingphone
            @Override
            public void onUnbindingSuccessed(HashMap info) {
            }

            public void onUnbindingFailed(int code, HashMap errInfo) {
            }
            //upload userdata
            @Override
            public void onUploadUserDataSuccessed(HashMap info) {
            }

            public void onUploadUserDataFailed(int code, HashMap errInfo) {
            }
            //get userdata
            @Override
            public void onGetUserDataSuccessed(HashMap info) {
            }

            public void onGetUserDataFailed(int code, HashMap errInfo) {
            }
            //delete userdata
            @Override
            public void onDeleteUserDataSuccessed(HashMap info) {
            }

            public void onDeleteUserDataFailed(int code, HashMap errInfo) {
            }
            //refresh token
            @Override
            public void onRefreshTokenSuccess(HashMap info) {
                // Uses the same success shape as login, with info holding the service's map as a
                // JSON object. Refresh results leave mIsLogining untouched.
                JSONObject jsonObject = new JSONObject(info);
                JSONObject root = new JSONObject();
                try {
                    root.put("isSuccess", true);
                    root.put("code", 0);
                    root.put("info", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnRefreshTokenCallback", root.toString());
            }

            @Override
            public void onRefreshTokenFailed(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isSuccess", false);
                    jsonObject.put("code", code);
                    jsonObject.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnRefreshTokenCallback", jsonObject.toString());
            }
            @Override
            public void onRealNameChecked(boolean isSuccess, HashMap info) {
                // Unlike login and refresh results, this one has no code field, and isSuccess
                // comes from the service.
                JSONObject jsonObject = new JSONObject(info);
                JSONObject root = new JSONObject();
                try {
                    root.put("isSuccess", isSuccess);
                    root.put("info", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnRealNameCheckCallback", root.toString());
            }

        };
    }

    public void doLogin(boolean autoLogin) {
        // mIsLogining is raised when the posted task runs on the UI thread, not at the moment
        // doLogin is called.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
        mIsLogining = true;
        ComponentService.getInstance().doLogin(mActivity, mCallback, autoLogin);
        }
        );
    }
    public void refreshToken(String userID) {
        // While a login is in progress, the refresh is refused immediately on the caller's thread
        // with AUTH_REFRESH_TOKEN_FAILED. The refusal goes to the same OnRefreshTokenCallback the
        // service's own refresh results use.
        if(mIsLogining){
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("isSuccess", false);
                jsonObject.put("code", ErrorCode.AUTH_REFRESH_TOKEN_FAILED);
                jsonObject.put("msg", "now is logining");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            nativeCallback("OnRefreshTokenCallback", jsonObject.toString());

        }else {
            // Otherwise the refresh is posted to the UI thread, and this method returns before it
            // runs.
            UnityPlayer.currentActivity.runOnUiThread(() ->
                ComponentService.getInstance().refreshOAuthToken(userID)
            );
        }
    }

    public String getDeviceId() {
        return ComponentService.getInstance().getDeviceId();
    }

    public void setSpm(String spm){
        ComponentService.getInstance().setSpm(spm);
    }
}
