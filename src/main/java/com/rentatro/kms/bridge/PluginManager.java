/*
 * Turns calls from the Unity side into calls on seven feature plugins stored by key, and passes
 * Android activity lifecycle events on to CoreWrapper, PluginWrapper, those plugins and AdService.
 * setActivity has to run first: it keeps the activity, registers the compliance callback and
 * starts module setup. Only a callback with code 1 runs initManager on the UI thread, which builds
 * and starts the plugins and then records app and device info. Until then the plugin map is empty,
 * so each forwarding method does nothing and each getter returns its default ("prod" or an empty
 * string).
 */
package com.rentatro.kms.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.rentatro.kms.bridge.ads.AdService;
import com.rentatro.kms.bridge.common.abs.PluginAbstract;
import com.rentatro.kms.bridge.plugins.AdsPlugin;
import com.rentatro.kms.bridge.plugins.AnalyticsPlugin;
import com.rentatro.kms.bridge.plugins.AppManagerPlugin;
import com.rentatro.kms.bridge.plugins.AuthPlugin;
import com.rentatro.kms.bridge.plugins.PayPlugin;
import com.rentatro.kms.bridge.plugins.ServicePlugin;
import com.rentatro.kms.bridge.plugins.UserCenterPlugin;
import com.rentatro.kms.compliance.ComplianceService;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.xsdk.PluginWrapper;
import com.belsalix.module.util.deviceinfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class PluginManager {

    /**
     * 单例
     */
    private static PluginManager instance;
    /**
     * This stays empty until a compliance callback with code 1 runs, so lifecycle calls before it
     * reach no plugin. Later callbacks keep the plugins already made.
     */
    private HashMap<String, PluginAbstract> mPlugins = new HashMap<>();
    /**
     * Set by setActivity; initManager hands it to each plugin's initPlugin.
     */
    private Activity mActivity;
    /**
     * Makes initManager run only once, so a second code-1 callback doesn't replace the plugins
     * already made.
     */
    private Boolean mIsInited = false;
    /**
     * Filled by initDeviceInfo and read by getAppVersion; Hashtable throws on null keys or values.
     */
    private Hashtable<String, String> mAppInfo = new Hashtable<>();

    /**
     * Becomes true only inside the code-1 callback, after the plugins exist; getComplianceState
     * reads it.
     */
    private Boolean mComplianceComplete = false;

    public PluginManager() {
    }

    /**
     * Makes the shared instance on the first call and returns that same object afterwards.
     */
    public static PluginManager getInstance() {

        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public boolean getComplianceState() {
        return mComplianceComplete;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        // The callback is in place before CoreWrapper.initAllModules runs below, so any result
        // reported from that point on reaches it.
        ComplianceService.getInstance().setCallback((code, errMsg) -> {
            // Only code 1 builds the plugins. Any other code leaves mPlugins empty and
            // mComplianceComplete false.
            if (code == 1) {
                // The work is posted to the activity's UI thread, whatever thread delivered the
                // callback, so the plugins are made and started there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initManager();
                        CoreWrapper.setModulesDynamicBundlePath(activity.getFilesDir().getPath());
                        mComplianceComplete = true;
                        // Sends "{}" (an empty JSONObject) to Unity's OnComplianceCallback on
                        // KMSManager. The flag is set just before, so a getComplianceState call
                        // made in response already returns true.
                        UnityPlayer.UnitySendMessage("KMSManager", "OnComplianceCallback", new JSONObject().toString());
                    }
                });
            }
        });
        // Starts the core modules with the activity; the plugins are not built here but later, in
        // the compliance callback.
        CoreWrapper.initAllModules(activity);
    }

    /**
     * Plugins are started in HashMap order, which need not match the order they were put in.
     * initDeviceInfo runs last so that the analytics plugin already exists to receive the shared
     * properties.
     */
    private void initManager() {
        if (!mIsInited) {
            mPlugins.put("ads", new AdsPlugin());
            mPlugins.put("analytics", new AnalyticsPlugin());
            mPlugins.put("appManager", new AppManagerPlugin());
            mPlugins.put("service", new ServicePlugin());
            mPlugins.put("auth", new AuthPlugin());
            mPlugins.put("pay", new PayPlugin());
            mPlugins.put("userCenter", new UserCenterPlugin());


            for (PluginAbstract plugin : mPlugins.values()) {
                plugin.initPlugin(mActivity);
            }

            initDeviceInfo();
            mIsInited = true;
        }
    }

    private void initDeviceInfo() {
        // Any failure is printed and the remaining steps are skipped. Hashtable rejects null
        // values, so a null versionName stops before versionCode is stored.
        try {
            // Reads package data through UnityPlayer.currentActivity rather than mActivity.
            PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
            // loadLabel reads a label resource or a label given as literal text.
            mAppInfo.put("appName", info.applicationInfo.loadLabel(UnityPlayer.currentActivity.getPackageManager()).toString());
            mAppInfo.put("versionName", info.versionName);
            // Stores the integer code as text, so 42 becomes "42".
            mAppInfo.put("versionCode", "" + info.versionCode);
            mAppInfo.put("packageName", info.packageName);
            // The returned string is treated as a comma-separated list of ABI names.
            String deviceSystem = deviceinfo.getCPUAbi();
            // Maps the ABI names this code recognises to their bit width; any other name is
            // ignored in the loop.
            Hashtable<String, Integer> sys = new Hashtable<>();
            sys.put("arm64-v8a", 64);
            sys.put("x86_64", 64);
            sys.put("armeabi-v7a", 32);
            sys.put("armeabi", 32);
            sys.put("x86", 32);
            String[] abis = deviceSystem.split(",");
            // Keeps the largest width found. "arm64-v8a,armeabi-v7a" gives 64, "armeabi-v7a" gives
            // 32, and a list with no known name leaves 0.
            int bits = 0;
            JSONObject jsonObject = new JSONObject();
            for (String abi : abis) {
                if (sys.containsKey(abi)) {
                    int abiBits = sys.get(abi);
                    if (bits < abiBits) {
                        bits = abiBits;
                    }
                }
            }
            // If no ABI was recognised, the raw ABI string is stored in place of a number.
            if (bits > 0) {
                jsonObject.put("system_digits", String.valueOf(bits));
            } else {
                jsonObject.put("system_digits", deviceSystem);
            }
            // The device JSON is nested as a string, so the payload looks like
            // {"xsdkName":"","eventParam":"{\"system_digits\":\"64\"}"}.
            JSONObject eventParams = new JSONObject();
            eventParams.put("xsdkName", "");
            eventParams.put("eventParam", jsonObject.toString());

            // initManager has already put this plugin in the map; the null check protects against
            // a missing key.
            AnalyticsPlugin plugin = (AnalyticsPlugin) this.mPlugins.get("analytics");
            if (plugin != null) {
                plugin.setSharedProperties(eventParams.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With versionName "1.2.0" and versionCode "42" this returns "1.2.0(42)". Before
     * initDeviceInfo has stored a name it returns "".
     */
    public String getAppVersion() {
        if (mAppInfo.containsKey("versionName")) {
            String version = "" + mAppInfo.get("versionName");
            if (mAppInfo.containsKey("versionCode")) {
                version += "(" + mAppInfo.get("versionCode") + ")";
            }
            return version;
        }
        return "";
    }

    /**
     * Each key's cast has to match the class initManager stored under that key, or a
     * ClassCastException is thrown. Before compliance the lookup finds nothing and the call is
     * dropped.
     */
    public void showAd(String params) {
        AdsPlugin plugin = (AdsPlugin) this.mPlugins.get("ads");
        if (plugin != null) {
            plugin.showAd(params);
        }
    }

    /**
     * autoLogin is passed straight to the auth plugin.
     */
    public void doLogin(boolean autoLogin) {
        AuthPlugin plugin = (AuthPlugin) this.mPlugins.get("auth");
        if (plugin != null) {
            plugin.doLogin(autoLogin);
        }
    }

    public void refreshOAuthToken(String userId) {
        AuthPlugin plugin = (AuthPlugin) this.mPlugins.get("auth");
        if (plugin != null) {
            plugin.refreshToken(userId);
        }
    }

    public void doExitChannel() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.doExitChannel();
        }
    }

    public void openMarket() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.openMarket();
        }
    }

    /**
     * Returns "prod" when the app-manager plugin doesn't exist yet.
     */
    public String getAPIStage() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            return plugin.getAPIStage();
        }
        return "prod";
    }

    /**
     * Returns an empty string until the plugins are built, as do the channel and device-id getters
     * below.
     */
    public String getDeviceName() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            return plugin.getDeviceName();
        }
        return "";
    }

    public String getChannelName() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            return plugin.getChannelName();
        }
        return "";
    }

    public String getDeviceId() {
        AuthPlugin plugin = (AuthPlugin) this.mPlugins.get("auth");
        if (plugin != null) {
            return plugin.getDeviceId();
        }
        return "";
    }

    /**
     * The JSON text is passed on without being parsed here.
     */
    public void setSpm(String spm_json) {
        AuthPlugin plugin = (AuthPlugin) this.mPlugins.get("auth");
        if (plugin != null) {
            plugin.setSpm(spm_json);
        }
    }

    /**
     * The event string is passed to analytics unchanged; this and the three methods below do
     * nothing before compliance.
     */
    public void logEvent(String event) {
        AnalyticsPlugin plugin = (AnalyticsPlugin) this.mPlugins.get("analytics");
        if (plugin != null) {
            plugin.logEvent(event);
        }
    }

    public void logTimedEventBegin(String event) {
        AnalyticsPlugin plugin = (AnalyticsPlugin) this.mPlugins.get("analytics");
        if (plugin != null) {
            plugin.logTimedEventBegin(event);
        }
    }

    public void logTimedEventEnd(String event) {
        AnalyticsPlugin plugin = (AnalyticsPlugin) this.mPlugins.get("analytics");
        if (plugin != null) {
            plugin.logTimedEventEnd(event);
        }
    }

    public void setUserProperties(String event) {
        AnalyticsPlugin plugin = (AnalyticsPlugin) this.mPlugins.get("analytics");
        if (plugin != null) {
            plugin.setUserProperties(event);
        }
    }

    public void setSharedProperties(String event) {
        AnalyticsPlugin plugin = (AnalyticsPlugin) this.mPlugins.get("analytics");
        if (plugin != null) {
            plugin.setSharedProperties(event);
        }
    }

    public void checkUpdate() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.checkUpdate();
        }
    }

    public void checkNoticeInfo() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.checkNoticeInfo();
        }
    }

    public void showNoticeInfo() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.showNoticeInfo();
        }
    }

    public void startWatchNetSpeed() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.startWatchNetSpeed();
        }
    }

    public void stopWatchNetSpeed() {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.stopWatchNetSpeed();
        }
    }

    public void customerService(String params) {
        ServicePlugin plugin = (ServicePlugin) this.mPlugins.get("service");
        if (plugin != null) {
            plugin.customerService(params);
        }
    }

    /**
     * Payment parameters go to the pay plugin as they are; nothing is checked here.
     */
    public void doPay(String params) {
        PayPlugin plugin = (PayPlugin) this.mPlugins.get("pay");
        if (plugin != null) {
            plugin.doPay(params);
        }
    }

    public void showWebScene(String params) {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.showWebScene(params);
        }
    }

    public void openWebLink(String url) {
        AppManagerPlugin plugin = (AppManagerPlugin) this.mPlugins.get("appManager");
        if (plugin != null) {
            plugin.openWebLink(url);
        }
    }

    /**
     * Order is CoreWrapper, PluginWrapper, each plugin, then AdService. These run even before
     * compliance, when the plugin loop is simply empty.
     */
    public void onResume() {
        CoreWrapper.onResume();
        PluginWrapper.onResume();
        for (PluginAbstract plugin : mPlugins.values()) {
            plugin.onResume();
        }
        AdService.getInstance().onResume();
    }

    public void onRestart() {
        CoreWrapper.onRestart();
        PluginWrapper.onRestart();
        for (PluginAbstract plugin : mPlugins.values()) {
            plugin.onRestart();
        }
        AdService.getInstance().onRestart();
    }

    public void onPause() {
        CoreWrapper.onPause();
        PluginWrapper.onPause();
        for (PluginAbstract plugin : mPlugins.values()) {
            plugin.onPause();
        }
        AdService.getInstance().onPause();
    }

    /**
     * Neither the map nor mIsInited is cleared, so the shared instance keeps its plugins after
     * this call.
     */
    public void onDestroy() {
        CoreWrapper.onDestroy();
        PluginWrapper.onDestroy();
        for (PluginAbstract plugin : mPlugins.values()) {
            plugin.onDestroy();
        }
        AdService.getInstance().onDestroy();
    }

    public void onStop() {
        CoreWrapper.onStop();
        PluginWrapper.onStop();
        for (PluginAbstract plugin : mPlugins.values()) {
            plugin.onStop();
        }
        AdService.getInstance().onStop();
    }

    /**
     * CoreWrapper is notified first, then every plugin, then PluginWrapper's listeners.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AdService is not notified of activity results.
        CoreWrapper.onActivityResult(requestCode, resultCode, data);
        for (PluginAbstract plugin : mPlugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {

        CoreWrapper.onNewIntent(intent);
        for (PluginAbstract plugin : mPlugins.values()) {
            plugin.onNewIntent(intent);
        }

        PluginWrapper.onNewIntent(intent);
    }

    /**
     * CoreWrapper is not called for permission results; the plugins are notified first, then
     * PluginWrapper.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginAbstract plugin : mPlugins.values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the user center through the plugin stored under "userCenter", if it has been built.
     */
    public void showUserCenter() {
        UserCenterPlugin plugin = (UserCenterPlugin) this.mPlugins.get("userCenter");
        if (plugin != null) {
            plugin.showUserCenter();
        }
    }
}
