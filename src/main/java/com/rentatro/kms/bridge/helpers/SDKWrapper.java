/*
 * Process-wide singleton that links the Unity game to the native SDK layers. It holds the Unity
 * object and method names that bridge helpers use when they send messages, and a debug flag.
 * initSDK starts the core modules, stores package details in appInfo, and reports CPU bitness as
 * an analytics shared property. Later lifecycle calls are passed on to CoreWrapper, PluginWrapper
 * and AdService in that order. getAppVersion builds its string from appInfo, so it returns an
 * empty string until initSDK has stored the version.
 */
package com.rentatro.kms.bridge.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.rentatro.kms.bridge.ads.AdService;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.xsdk.PluginWrapper;
import com.belsalix.module.util.deviceinfo;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

import org.json.JSONObject;

public class SDKWrapper {
    /**
     * Public and lazily created by getInstance, so code outside the class can also read or replace
     * it.
     */
    public static SDKWrapper mInstance;
    /**
     * Default Unity GameObject name; the method-name fields below are sent as methods on this
     * object, and each setter replaces its value.
     */
    private String MSG_OBJECT = "GameManager";
    private String MSG_KMS_OAUTH = "java_KMSOAuthMessage";
    private String MSG_XSDK_ADS = "java_XSDKADSMessage";
    private String MSG_KMS_IAP = "java_KMSIAPMessage";
    private String MSG_XSDK_REMOTE = "java_XSDKRemoteMessage";
    private String MSG_KMS_APPManager = "java_KMSAPPManagerMessage";
    private boolean isDebug = false;

    /**
     * Filled only by initSDK; getAppVersion reads the versionName and versionCode entries.
     */
    private Hashtable<String, String> appInfo = new Hashtable<>();


    public static SDKWrapper getInstance() {
        if (mInstance == null)
            mInstance = new SDKWrapper();
        return mInstance;
    }
    public void setObjectMsg(String msg) { MSG_OBJECT = msg; }
    public String getObjectMsg() { return MSG_OBJECT; }
    public void setOAuthMsg(String msg) {
        MSG_KMS_OAUTH = msg;
    }
    public String getOAuthMsg() {
        return MSG_KMS_OAUTH;
    }
    public void setAdsMsg(String msg) { MSG_XSDK_ADS = msg; }
    public String getAdsMsg() {
        return MSG_XSDK_ADS;
    }
    public void setIAPMsg(String msg) { MSG_KMS_IAP = msg; }
    public String getIAPMsg() {
        return MSG_KMS_IAP;
    }

    public void setAppManagerMsg(String msg) { MSG_KMS_APPManager = msg; }
    public String getAppManagerMsg() {
        return MSG_KMS_APPManager;
    }

    public void setRemoteMsg(String msg) { MSG_XSDK_REMOTE = msg; }
    public String getRemoteMsg() { return  MSG_XSDK_REMOTE; }

    public void setDebug(boolean isDebug) { this.isDebug = isDebug; }
    public boolean getDebug() { return isDebug; }

    public void initSDK(Activity activity) {

        // Modules are initialized before the try block, so a failure reading package info does not
        // stop module startup.
        CoreWrapper.initAllModules(activity);

        try {

            // Uses UnityPlayer.currentActivity, not the activity parameter, so a current Unity
            // activity must be set by the time this runs.
            PackageInfo pi = UnityPlayer.currentActivity.getPackageManager()
                    .getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
            // loadLabel reads a label resource or a label given as literal text.
            appInfo.put("appName", pi.applicationInfo.loadLabel(UnityPlayer.currentActivity.getPackageManager()).toString());
            appInfo.put("versionName", pi.versionName);
            appInfo.put("versionCode", String.valueOf(pi.versionCode));
            appInfo.put("packageName", pi.packageName);

            // Treated as a comma-separated ABI list by the split below.
            String systemInfo = deviceinfo.getCPUAbi();

            // Bitness of each known ABI; the highest one found is reported
            Hashtable<String, Integer> digitMap = new Hashtable<String, Integer>();
            digitMap.put("arm64-v8a", 64);
            digitMap.put("x86_64", 64);
            digitMap.put("armeabi-v7a", 32);
            digitMap.put("armeabi", 32);
            digitMap.put("x86", 32);

            String[] abis = systemInfo.split(",");
            JSONObject infoJson = new JSONObject();
            int digit = 0;
            // Keeps the largest bitness among known ABIs. For example, "arm64-v8a,armeabi-v7a"
            // gives 64, "x86" gives 32, and unknown names are skipped.
            for (int i = 0; i < abis.length; i++)
            {
                if (digitMap.containsKey(abis[i]) && digit < digitMap.get(abis[i]))
                    digit = digitMap.get(abis[i]);
            }

            // When no ABI is recognized, the raw ABI string is reported in place of a number.
            if (digit > 0)
                infoJson.put("system_digits", String.valueOf(digit));
            else
                infoJson.put("system_digits", systemInfo);

            JSONObject mainJson = new JSONObject();
            mainJson.put("xsdkName", "");
            // eventParam holds the info object serialized as a string, so the JSON is nested as
            // text rather than as an object.
            mainJson.put("eventParam", infoJson.toString());
            AnalyticsBridgeHelper.setSharedProperties(mainJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle forwarders below call CoreWrapper, then PluginWrapper, then AdService.
     */
    public void onResume() {
        CoreWrapper.onResume();
        PluginWrapper.onResume();
        AdService.getInstance().onResume();
    }

    public void onRestart() {
        CoreWrapper.onRestart();
        PluginWrapper.onRestart();
        AdService.getInstance().onRestart();
    }

    public void onPause() {
        CoreWrapper.onPause();
        PluginWrapper.onPause();
        AdService.getInstance().onPause();
    }

    public void onDestroy() {
        CoreWrapper.onDestroy();
        PluginWrapper.onDestroy();
        AdService.getInstance().onDestroy();
    }

    public void onStop() {
        CoreWrapper.onStop();
        PluginWrapper.onStop();
        AdService.getInstance().onStop();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    /**
     * Unlike the lifecycle forwarders, this method and onNewIntent do not notify AdService.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CoreWrapper.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }


    public void onNewIntent(Intent intent) {
        CoreWrapper.onNewIntent(intent);
        PluginWrapper.onNewIntent(intent);
    }

    /**
     * Returns versionName followed by versionCode in parentheses, such as "1.2.3(45)". versionCode
     * is appended only when versionName exists, and the result is "" before initSDK has run.
     */
    public String getAppVersion(){
        String version = "";
        if (appInfo.containsKey("versionName")) {
            version = version + appInfo.get("versionName");

            if (appInfo.containsKey("versionCode"))
                version = version + "(" + appInfo.get("versionCode") + ")";
        }

        return version;

    }
}
