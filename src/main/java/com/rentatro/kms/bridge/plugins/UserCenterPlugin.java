/*
 * Lets the native side open the user-center view and learn of its logout and account-deletion
 * outcomes. initPlugin builds one UserActionCallback, which showUserCenter hands to
 * ComponentService; each callback turns its event into a named JSON message and passes it to
 * nativeCallback.
 */
package com.rentatro.kms.bridge.plugins;

import android.app.Activity;

import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.UserActionCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterPlugin extends PluginBase {
    public static final String PluginName = "userCenter";

    private Activity mActivity = null;
    /**
     * Created once in initPlugin; it is still null if showUserCenter runs before initPlugin.
     */
    private UserActionCallback mCallback = null;

    @Override
    public void initPlugin(Activity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        registerListener();
    }

    /**
     * 注册回调函数,用于将回调数据发送给native
     */
    private void registerListener() {
        // Both callbacks send a JSON text payload: logout sends an empty object "{}", deletion
        // sends an object holding "userId".
        mCallback = new UserActionCallback() {
            @Override
            public void LogoutCallback() {
                JSONObject json = new JSONObject();
                nativeCallback("OnLogoutCallback", json.toString());
            }

            @Override
            public void DeletionCallback(String userId) {
                // If putting the id fails, the trace is printed and an empty object is still sent,
                // so the native side always receives the event.
                JSONObject json = new JSONObject();
                try {
                    json.put("userId", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnDeletionCallback", json.toString());
            }
        };
    }


    /**
     * 打开用户中心页面
     */
    public void showUserCenter() {
        // An empty string is passed as the first argument, and the callback registered in
        // initPlugin receives the user's actions.
        ComponentService.getInstance().showUserCenterView("", mCallback);
    }
}
