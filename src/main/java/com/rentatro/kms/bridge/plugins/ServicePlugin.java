/*
 * Bridges calls from the Unity side to the customer-service component: customerService opens the
 * service UI on the current Unity activity's UI thread. The two private helpers pass user details
 * to, and start, the service plugin obtained from AgentManager.
 */
package com.rentatro.kms.bridge.plugins;

import android.app.Activity;

import com.rentatro.kms.component.ComponentService;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceService;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePlugin extends PluginBase {
    /**
     * Name under which this plugin is identified.
     */
    public static final String PluginName = "service";

    /**
     * Set by initPlugin with the activity passed in; no method shown here reads it.
     */
    private Activity mActivity = null;

    @Override
    public void initPlugin(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打开客服
     */
    public void customerService(String info){
        // Opening the service UI touches views, so the call is posted to the current Unity
        // activity's UI thread and the method returns before it runs.
        UnityPlayer.currentActivity.runOnUiThread(() ->
                ComponentService.getInstance().tryOpenService(info)
        );
    }

    private void setUserInfo(String info) {
        // An empty string is ignored; a null string would throw here because only emptiness is
        // checked.
        if(!info.isEmpty()) {
            try {
                // Every one of the six keys must be present, because getString throws
                // JSONException for a missing key and the whole update is then skipped after the
                // stack trace is printed.
                JSONObject jsonObject = new JSONObject(info);
                String userId = jsonObject.getString("userId");
                String userAccount = jsonObject.getString("userAccount");
                String gameName = jsonObject.getString("gameName");
                String gameVersion = jsonObject.getString("gameVersion");
                String userAccounts = jsonObject.getString("userAccounts");
                String channel = jsonObject.getString("channel");

                Hashtable<String, String> userInfo = new Hashtable<>();
                userInfo.put("userId", userId);
                userInfo.put("userAccount", userAccount);
                userInfo.put("gameName", gameName);
                userInfo.put("gameVersion", gameVersion);
                userInfo.put("userAccounts", userAccounts);
                userInfo.put("channel", channel);

                // Values are copied as strings into a Hashtable under the same key names and
                // handed to the service plugin in one call.
                InterfaceService servicePlugin = AgentManager.getInstance().getServicePlugin();
                servicePlugin.setUserInfo(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void start() {
        InterfaceService servicePlugin = AgentManager.getInstance().getServicePlugin();
        // Starting is skipped without error when AgentManager has no service plugin.
        if(servicePlugin != null) {
            servicePlugin.start();
        }
    }

}
