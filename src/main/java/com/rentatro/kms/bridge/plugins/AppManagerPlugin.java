/*
 * Connects the Unity side to ComponentService for update checks, notices, network-speed watching,
 * web pages and the store page. It also answers queries for the device name, API stage and channel
 * name. initPlugin must run first, because it builds the single AppManagerCallback that
 * checkUpdate, checkNoticeInfo and startWatchNetSpeed hand to ComponentService. Each reporting
 * handler wraps its result as a JSON object with a code and a data field holding a serialized JSON
 * string, and passes it to nativeCallback.
 */
package com.rentatro.kms.bridge.plugins;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rentatro.kms.bridge.util.AppManagerResultCode;
import com.rentatro.kms.component.AppManagerCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceUser;
import com.belsalix.module.util.deviceinfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManagerPlugin extends PluginBase {
    public static final String PluginName = "appManager";

    private Activity mActivity;
    private AppManagerCallback mCallback = null;

    public void initPlugin(Activity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        registerListener();
    }

    private void registerListener() {
        // Downloader state is received but not forwarded to Unity.
        mCallback = new AppManagerCallback() {
            @Override
            public void onDownloaderCallback(int state, Map<String, Object> stateInfo) {
            }

            @Override
            public void onNetSpeedCallback(int code, String netSpeed) {
                JSONObject root = new JSONObject();
                try {
                    JSONObject data = new JSONObject();
                    data.put("speed", netSpeed);
                    // Net-speed reports always carry the fixed code 101010, ignoring the code the
                    // service passed in.
                    root.put("code", 101010);
                    root.put("data", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnNetSpeedCallback", root.toString());
            }

            @Override
            public void onCheckUpdate(HashMap<String, String> data) {
                String updateURL = "";

                boolean hasNewVersion = false;

                // A new version is reported only when both version and url are present. Otherwise
                // hasNewVersion is false and url is empty, but code is still HasNewVersion, so
                // only hasNewVersion tells the two cases apart.
                if (data.containsKey("version") && data.containsKey("url")) {
                    hasNewVersion = true;
                    updateURL = data.get("url");
                }

                JSONObject root = new JSONObject();
                try {
                    JSONObject info = new JSONObject();
                    info.put("hasNewVersion", hasNewVersion);
                    info.put("url", updateURL);
                    root.put("code", AppManagerResultCode.HasNewVersion);
                    root.put("data", info.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                nativeCallback("OnCheckUpdateCallback", root.toString());
            }

            @Override
            public void onNoticeInfoCallBack(HashMap<String, Object> data) {
                // For example, {is_success} gives 1 > 1 and no notice, {is_success, title} gives 2
                // > 1 and a notice, and an empty map gives 0 > 0 and none.
                boolean hasNoticeMsg = false;
                // A map holding no more than the is_success flag carries no notice; the notice's
                // contents are not forwarded.
                if (data.size() > (data.containsKey("is_success") ? 1 : 0))
                {
                    hasNoticeMsg = true;
                }

                JSONObject root = new JSONObject();
                try {
                    JSONObject info = new JSONObject();
                    info.put("hasNoticeMsg", hasNoticeMsg);

                    root.put("code", AppManagerResultCode.HasNoticeMsg);
                    root.put("data", info.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                nativeCallback("OnNoticeInfoCallBack", root.toString());
            }

            @Override
            public void onNoticeConfirmCallback() {
                JSONObject root = new JSONObject();
                try {
                    JSONObject data = new JSONObject();
                    data.put("confirm", true);
                    root.put("code", AppManagerResultCode.NoticeConfirm);
                    root.put("data", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeCallback("OnNoticeConfirmCallback", root.toString());
            }
        };
    }

    /**
     * Calls exit on every registered user plugin on the caller's thread, in the registry's
     * iteration order; an empty registry does nothing.
     */
    public void doExitChannel() {
        Hashtable<String, InterfaceUser> userPlugins = AgentManager.getInstance().getUserPlugins();
        Set<Map.Entry<String, InterfaceUser>> entries = userPlugins.entrySet();
        for (Map.Entry<String, InterfaceUser> entry : entries) {
            InterfaceUser plugin = entry.getValue();
            plugin.exit();
        }
    }

    public String getDeviceName() {
        // Prefers the display model and falls back to the plain model when the display model is
        // null or empty.
        String deviceName = deviceinfo.getDeviceDisplayModel();
        if (deviceName == null || deviceName.isEmpty())
            deviceName = deviceinfo.getDeviceModel();
        return deviceName;
    }

    public String getAPIStage() {
        return ComponentService.getInstance().getAPIStage();
    }

    /**
     * Starts from release, which also covers missing meta-data and a package that cannot be found.
     * A missing APP_CHANNEL key makes getString return null, which the check below turns back into
     * release. The value txysdk is renamed.
     */
    public String getChannelName() {
        String channelName = "release";
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                channelName = appInfo.metaData.getString("APP_CHANNEL");
            }
            if (channelName != null) {
                if(channelName.equals("txysdk"))
                   channelName = "YingYongBao";
            }
            else {
                channelName = "release";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * These three pass the callback built in initPlugin, so they rely on initPlugin having run;
     * the service reports back through that callback's handlers.
     */
    public void checkUpdate() {
        ComponentService.getInstance().checkUpdate(mCallback);
    }

    public void checkNoticeInfo() {
        ComponentService.getInstance().doCheckVersionManifest(mCallback);
    }

    public void startWatchNetSpeed() {
        ComponentService.getInstance().startWatchNetSpeed(mCallback);
    }

    public void stopWatchNetSpeed() {
        ComponentService.getInstance().stopWatchNetSpeed();
    }

    /**
     * Opening a web view, a web link or the market is posted to the UI thread. showNoticeInfo, by
     * contrast, calls the service on the caller's thread.
     */
    public void showWebScene(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(() -> ComponentService.getInstance().openWebView(url));
    }

    public void openWebLink(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(() -> ComponentService.getInstance().openWebLink(url));
    }

    public void showNoticeInfo() {
        ComponentService.getInstance().doShowNoticeView();
    }

    public void openMarket()
    {
        UnityPlayer.currentActivity.runOnUiThread(() -> ComponentService.getInstance().openMarket());
    }
}
