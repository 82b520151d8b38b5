/*
 * Turns JSON ad requests into calls on the ads plugin from AgentManager, and turns the plugin's
 * result codes back into caller callbacks and analytics events. showAd parses a request, stores
 * its callback under an instance id, and dispatches by ad type to load, show or close. Preloaded
 * interstitial and reward-video plugins are kept under that id, so a show finds something only
 * after a load with the same id. Results come back through onVideoResult, which calls the stored
 * callback, logs an analytics event, and for reward videos runs a seconds counter reported as user
 * properties. All state lives in one shared instance.
 */
package com.rentatro.kms.bridge.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.rentatro.kms.bridge.helpers.AnalyticsBridgeHelper;
import com.rentatro.kms.bridge.helpers.SDKWrapper;
import com.rentatro.xsdk.AdsWrapper;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceAds;
import com.rentatro.xsdk.PluginWrapper;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService{
    /**
     * The shared instance, created by the first getInstance call and reused by every later one.
     */
    static AdService mAdsService;
    /**
     * Plugins from the latest request of each kind: closeBanner hides through mBannerAds, and
     * showRewardVideo shows only if mVideoAds was set by an earlier load.
     */
    InterfaceAds mInterAds, mVideoAds, mBannerAds;
    /**
     * Callbacks keyed by instance id. A later request with the same id replaces the earlier
     * callback, and requests with an empty adType share the key "unknown".
     */
    HashMap<String,AdCallback> hashCallBack = new HashMap<>();
    /**
     * Plugins preloaded per instance id. Entries are never removed, so a later show with the same
     * id reuses the same plugin.
     */
    HashMap<String, InterfaceAds> hashAds = new HashMap<>();
    /**
     * Ad id and scene of the most recent valid request. Every analytics event carries these,
     * whichever ad the result belongs to.
     */
    String ad_id = "";
    String ad_scene = "";
    public static AdService getInstance(){
        if (mAdsService == null)
            mAdsService = new AdService();
        return mAdsService;
    }

    /**
     * Seconds a reward video has been counted as visible. isShowAds is true between its Shown and
     * Dismissed results, and isTimer pauses counting while the app is stopped.
     */
    int showTime = 0;
    boolean isShowAds = false, isTimer = false;
    private Thread mTimerThread;

    /**
     * Analytics instance ids keyed by "banner", "interstitial" or "rewardVideo"; splash ads have
     * no entry.
     */
    private Hashtable<String, String> adsInstanceId = new Hashtable<>();

    public void initAdService(Activity activity)
    {
        // Results reach onVideoResult only after this listener is registered with the SDK.
        initXsdkAdCallback();
    }

    public void initXsdkAdCallback() { PluginWrapper.addCallback(new XsdkAdCallback());}

    public void onDestroy(){

    }
    public void onPause(){
    }
    public void onResume(){
    }
    /**
     * Counting resumes on restart and pauses on stop, but only while a reward video is showing, so
     * time in the background is not added.
     */
    public void onRestart(){
        if(isShowAds)
            isTimer = true;
    }
    public void onStop(){
        if(isShowAds)
            isTimer = false;
    }

    // Counts the seconds a reward video is on screen while the app is in the foreground
    private void startTimer() {
        // A video shown before the last one's counter saw it close ends that counter, so only one
        // counts.
        if (mTimerThread != null) {
            mTimerThread.interrupt();
        }
        // Wakes once a second, adds one second only while isTimer is set, and exits once isShowAds
        // is false. Example: 5 seconds in the foreground, 3 stopped, then 2 more gives showTime 7.
        mTimerThread = new Thread(()->{
            while (true) {
                try {
                    Thread.sleep(1000);
                    // After dismissal the loop ends on its next wake; any partial second is not
                    // counted.
                    if(!isShowAds)
                        break;
                    if(isTimer) {
                        showTime += 1;
                    }

                } catch (InterruptedException e) {
                    Log.e("AdService", e.toString());
                    // An interrupt from a newer startTimer call ends this loop.
                    break;
                }

            }
        });
        mTimerThread.start();
    }

    // "extra": "0" preloads interstitials and reward videos; for banners "2" closes and "1" selects the position
    public void showAd(Activity activity, String adjson, AdCallback callback){
        System.out.println("java: adjson"+adjson);
        try{
            // getString throws JSONException if "adType", "extra" or "instanceid" is missing. That
            // is caught below, so no callback runs for such a request.
            JSONObject adjsonObject = new JSONObject(adjson);
            String adType = adjsonObject.getString("adType");
            // An empty adType is reported at once as failure code 1 to a callback stored under
            // "unknown".
            if(adType.equals("")){
                System.out.println("java: adType is null");
                hashCallBack.put("unknown",callback);
                onVideoResult("unknown", 1, "adType is null");
                return;
            }
            String extra = adjsonObject.getString("extra");
            String ad_instanceId = adjsonObject.getString("instanceid");
            // Example: an empty "instanceid" with adType "rewardVideo" uses "rewardVideo" as the
            // instance id.
            if(ad_instanceId.equals(""))
                ad_instanceId = adType;
            // The callback is stored before the adId check, so the missing-adId failure below
            // reaches it.
            hashCallBack.put(ad_instanceId, callback);
            String adID = "";
            if(adjsonObject.has("adId"))
                adID = adjsonObject.getString("adId");
            else{
                onVideoResult(ad_instanceId, 1, "adId is null");
                return;
            }

            // "adScene" is optional; without it, the scene from the previous request stays in
            // ad_scene.
            if(adjsonObject.has("adScene"))
                ad_scene = adjsonObject.getString("adScene");
            ad_id = adID;
            // An adType matching no case only stores the callback; nothing is loaded or shown.
            switch(adType){
                case "banner":
                    showBanner(activity, adID, extra, ad_instanceId);
                    break;
                case "splash":
                    showSplash(activity, adID, ad_instanceId);
                    break;
                case "rewardVideo":
                    // "0" preloads; any other value, including an empty string, shows.
                    if(extra.equals("0")){
                        loadRewardVideo(activity, adID, ad_instanceId);
                    }else{
                        showRewardVideo(activity, adID, ad_instanceId);
                    }
                    break;
                case "interstitial":
                    if(extra.equals("0")) {
                        loadInterstitial(activity, adID, ad_instanceId);
                    }else{
                        showInterstitial(activity, adID, ad_instanceId);

                    }
                    break;
            }

        } catch (JSONException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    private void showBanner(Activity activity, String adID, String extra, String ad_instanceId) {
        // Closing happens before a plugin is fetched, so it uses whatever mBannerAds holds from an
        // earlier show.
        if(extra.equals("2")){
            closeBanner(activity, adID, ad_instanceId);
            return;
        }
        mBannerAds = AgentManager.getInstance().getAdsPlugin();
        // Analytics instance id is the last 17 characters of adID without slashes, followed by the
        // current millis. For example, a tail of "/1234567890123456" becomes "1234567890123456"
        // plus the millis. A shorter adID is used whole.
        String instance = adID.substring(Math.max(0, adID.length() - 17)).replace("/", "") + System.currentTimeMillis();
        // Each banner show gets a fresh analytics instance id.
        adsInstanceId.put("banner", instance);
        if (mBannerAds != null) {
            mBannerAds.setDebugMode(SDKWrapper.getInstance().getDebug());
            Hashtable<String, String > params = new Hashtable<>();

            params.put("bannerId", adID);
            if (!ad_instanceId.equals(""))
                params.put("instanceId", ad_instanceId);

            // Only "1" selects position 1; every other value gives "0".
            if(extra.equals("1"))
                params.put("bannerposition", "1");
            else
                params.put("bannerposition", "0");

            mBannerAds.showAds(AdsWrapper.Type_BannerAd, params);
        }
    }

    private void loadInterstitial(Activity activity, String adID, String ad_instanceId) {
        mInterAds = AgentManager.getInstance().getAdsPlugin();
        String instance = adID.substring(Math.max(0, adID.length() - 17)).replace("/", "") + System.currentTimeMillis();
        // Each load sets a fresh analytics id, and the show that follows reuses it, so load and
        // show events share one id.
        adsInstanceId.put("interstitial", instance);
        if (mInterAds != null) {
            mInterAds.setDebugMode(SDKWrapper.getInstance().getDebug());
            // Cached under the request's instance id so a later show with the same id finds this
            // plugin.
            hashAds.put(ad_instanceId, mInterAds);
            Hashtable<String, String > params = new Hashtable<>();
            params.put("interstitialId", adID);
            if (!ad_instanceId.equals(""))
                params.put("instanceId", ad_instanceId);
            hashAds.get(ad_instanceId).preloadAds(AdsWrapper.Type_InterstitialAd, params);
        }
    }

    private void showInterstitial(Activity activity, String adID, String ad_instanceId) {
        mInterAds = AgentManager.getInstance().getAdsPlugin();
        // An id is created here only if no interstitial was loaded before.
        if(!adsInstanceId.containsKey("interstitial")){
            String instance = adID.substring(Math.max(0, adID.length() - 17)).replace("/", "") + System.currentTimeMillis();
            adsInstanceId.put("interstitial", instance);
        }

        if (mInterAds != null) {
            mInterAds.setDebugMode(SDKWrapper.getInstance().getDebug());
            Hashtable<String, String > params = new Hashtable<>();
            params.put("interstitialId", adID);
            if (!ad_instanceId.equals(""))
                params.put("instanceId", ad_instanceId);
            // With no load under this instance id, nothing is shown and no callback fires.
            if (hashAds.get(ad_instanceId) != null) {
                hashAds.get(ad_instanceId).showAds(AdsWrapper.Type_InterstitialAd, params);
            }
        }
    }

    private void showSplash(Activity activity, String adID, String ad_instanceId) {
        // Splash plugins are neither cached nor given an analytics instance id.
        InterfaceAds splashAds = AgentManager.getInstance().getAdsPlugin();
        if (splashAds != null) {
            splashAds.setDebugMode(SDKWrapper.getInstance().getDebug());
            Hashtable<String, String > params = new Hashtable<>();
            params.put("splashId", adID);
            if (!ad_instanceId.equals(""))
                params.put("instanceId", ad_instanceId);
            splashAds.showAds(AdsWrapper.Type_SplashAd, params);
        }
    }

    private void loadRewardVideo(Activity activity, String adID, String ad_instanceId){
        mVideoAds = AgentManager.getInstance().getAdsPlugin();
        String instance = adID.substring(Math.max(0, adID.length() - 17)).replace("/", "") + System.currentTimeMillis();
        adsInstanceId.put("rewardVideo", instance);
        if (mVideoAds != null) {
            mVideoAds.setDebugMode(SDKWrapper.getInstance().getDebug());
            // Cached under the instance id for showRewardVideo to look up.
            hashAds.put(ad_instanceId, mVideoAds);
            Hashtable<String, String > params = new Hashtable<>();
            params.put("rewardVideoId", adID);
            if (!ad_instanceId.equals(""))
                params.put("instanceId", ad_instanceId);
            hashAds.get(ad_instanceId).preloadAds(AdsWrapper.Type_RewardVideoAd, params);
        }else{
            System.out.println("java: mVideoAds == null");
            // A missing plugin is reported as AdsError through onVideoResult, so both the caller's
            // callback and analytics see the failure.
            onVideoResult(ad_instanceId, AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsError, "AdPlugin initFailed");
        }
    }

    private void closeBanner(Activity activity, String adID, String ad_instanceId) {
        if (mBannerAds != null) {
            // The plugin is asked to hide by instance id. If no banner was shown since start,
            // mBannerAds is null and nothing happens.
            mBannerAds.hideAds(ad_instanceId);
        }
    }

    private void showRewardVideo(Activity activity, String adID, String ad_instanceId) {
        if(!adsInstanceId.containsKey("rewardVideo")){
            String instance = adID.substring(Math.max(0, adID.length() - 17)).replace("/", "") + System.currentTimeMillis();
            adsInstanceId.put("rewardVideo", instance);
        }
        // This checks the plugin kept by the last load, not a freshly fetched one. If none exists,
        // only a short toast appears and no callback fires.
        if(mVideoAds != null){
            mVideoAds.setDebugMode(SDKWrapper.getInstance().getDebug());
            Hashtable<String, String> params = new Hashtable<>();
            params.put("rewardVideoId", adID);
            if (!ad_instanceId.equals(""))
                params.put("instanceId", ad_instanceId);

            // With no load under this instance id, nothing is shown.
            if (hashAds.get(ad_instanceId) != null) {
                hashAds.get(ad_instanceId).showAds(AdsWrapper.Type_RewardVideoAd, params);
            }

        }else{
            Toast.makeText(activity, "请先加载视频广告", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called for both SDK results and failures found here. The caller's callback runs first, then
     * the analytics event, then the reward-video counter updates.
     */
    public void onVideoResult(String instanceId, int code, String msg){
        if(hashCallBack.get(instanceId) != null)
            hashCallBack.get(instanceId).onVideoResult(instanceId, code, msg);

        onAdsLogEvent(code, msg);

        try {
            JSONObject userProperty = new JSONObject();
            // On Shown, the counter resets and starts, and one more ad is added to the user's
            // total_ad_num.
            if(code == AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsShown){
                isShowAds = true; isTimer = true; showTime = 0;
                startTimer();
                userProperty.put("total_ad_num", 1);
                setUserProperties("user_add", userProperty.toString());
            }
            // On Dismissed, counting stops; the timer thread exits at its next wake. Example: 7
            // counted seconds are sent as {"total_ad_time":7} with type "user_add".
            if(code == AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsDismissed){
                isShowAds = false; isTimer = false;
                int totalShowTime = showTime;
                showTime = 0;
                userProperty.put("total_ad_time",totalShowTime);
                setUserProperties("user_add", userProperty.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"xsdkName":"","eventType":...,"eventParam":...} to analytics, with the parameters
     * nested as a JSON string rather than an object.
     */
    private void setUserProperties(String eventType, String eventParam) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("xsdkName", "");
            jsonObject.put("eventType", eventType);
            jsonObject.put("eventParam", eventParam);
            AnalyticsBridgeHelper.setUserProperties(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    long videoBeginTime = 0, videoEndTime = 0;

    /**
     * Set by the Complete and Skipped results and read when Dismissed arrives. It keeps its last
     * value across videos until one of those two results changes it.
     */
    boolean isfullshow = false;

    // Event codes: 10-19 banner, 20-29 interstitial, 30-39 reward video, 50-59 splash
    private void onAdsLogEvent(int event_code, String event_message){
        // Builds {"xsdkName":"","eventType":...,"eventParam":"<json>"}. A code outside these
        // ranges, or one matching no case, is still logged with only ad id, scene and, within a
        // range, the type, and no eventType.
        try{
            JSONObject event_result = new JSONObject();
            JSONObject event_param = new JSONObject();
            event_result.put("xsdkName", "");
            event_param.put("kms_ad_id", ad_id);
            event_param.put("kms_ad_scenes", ad_scene);
            if(event_code < 20 && event_code >= 10) {
                event_param.put("kms_ad_type", "banner");
                event_param.put("kms_ad_instance_id", adsInstanceId.get("banner"));
                switch (event_code) {
                    case AdsWrapper.RESULT_CODE_BANNER_AdsShown:
                        event_result.put("eventType", "kms_show_ad");
                        event_param.put("kms_is_success", true);
                        break;
                    case AdsWrapper.RESULT_CODE_BANNER_AdsClicked:
                        event_result.put("eventType", "kms_click_ad");
                        break;
                    case AdsWrapper.RESULT_CODE_BANNER_AdsRenderFail:
                        event_result.put("eventType", "kms_show_ad");
                        event_param.put("kms_is_success", false);
                        // Banner render failures use error id 12.
                        event_param.put("kms_error_id", 12);
                        event_param.put("kms_error_reason", event_message);
                        break;
                    case AdsWrapper.RESULT_CODE_BANNER_AdsPerloadSuccessful:
                        event_result.put("eventType", "kms_preload_ad");
                        event_param.put("kms_is_success", true);
                        break;
                    case AdsWrapper.RESULT_CODE_BANNER_AdsClosed:
                        event_result.put("eventType", "kms_close_ad");
                        event_param.put("kms_is_fully_display", true);
                        break;
                }

            }

            if(event_code >= 20 && event_code < 30) {
                event_param.put("kms_ad_type", "interstitial");
                // The id comes from the last interstitial load or show.
                event_param.put("kms_ad_instance_id", adsInstanceId.get("interstitial"));
                switch (event_code) {
                    case AdsWrapper.RESULT_CODE_INTERACTION_AdsShown:
                        event_result.put("eventType", "kms_show_ad");
                        event_param.put("kms_is_success", true);
                        break;
                    case AdsWrapper.RESULT_CODE_INTERACTION_AdsClicked:
                        event_result.put("eventType", "kms_click_ad");
                        break;
                    case AdsWrapper.RESULT_CODE_INTERACTION_AdsRenderFail:
                        event_result.put("eventType", "kms_show_ad");
                        event_param.put("kms_is_success", false);
                        event_param.put("kms_error_id", 12);
                        event_param.put("kms_error_reason", event_message);
                        break;
                    case AdsWrapper.RESULT_CODE_INTERACTION_AdsDismissed:
                        event_result.put("eventType", "kms_close_ad");
                        event_param.put("kms_is_fully_display",true);
                        break;
                    case AdsWrapper.RESULT_CODE_INTERACTION_AdsLoadFailed:
                        event_result.put("eventType", "kms_preload_ad");
                        event_param.put("kms_is_success", false);
                        event_param.put("kms_error_id", 12);
                        event_param.put("kms_error_reason", event_message);
                        break;
                    case AdsWrapper.RESULT_CODE_INTERACTION_AdsPreLoadSuccessful:
                        event_result.put("eventType", "kms_preload_ad");
                        event_param.put("kms_is_success", true);
                        break;
                }
            }

            if(event_code < 40 && event_code >= 30) {
                event_param.put("kms_ad_type", "rewardVideo");
                event_param.put("kms_ad_instance_id", adsInstanceId.get("rewardVideo"));
                switch (event_code) {
                    case AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsShown:
                        event_result.put("eventType", "kms_show_ad");
                        event_param.put("kms_is_success", true);
                        // Records when the video started; only set here.
                        videoBeginTime = System.currentTimeMillis();
                        break;
                    case AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsClicked:
                        event_result.put("eventType", "kms_click_ad");
                        break;
                    case AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsDismissed:
                        event_result.put("eventType", "kms_close_ad");
                        // Whether the close counts as a full display depends on whether Complete
                        // or Skipped arrived earlier.
                        if(isfullshow){
                            event_param.put("kms_is_fully_display", true);
                        }else{
                            event_param.put("kms_is_fully_display", false);
                        }
                        break;
                    case AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsError:
                        // Reward-video errors, including a missing plugin on load, are logged as
                        // failed preloads.
                        event_result.put("eventType", "kms_preload_ad");
                        event_param.put("kms_is_success", false);
                        event_param.put("kms_error_id", 12);
                        event_param.put("kms_error_reason", event_message);
                        break;
                    case AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsSkipped:
                        // Skipped logs no eventType of its own; it only marks the video as not
                        // watched to the end for the Dismissed event that follows.
                        isfullshow = false;
                        break;
                    case AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsComplete:
                        isfullshow = true;
                        event_result.put("eventType", "kms_fully_display_ad");
                        break;
                    case AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsLoaded:
                        event_result.put("eventType", "kms_preload_ad");
                        event_param.put("kms_is_success", true);
                        break;

                }
            }

            if(event_code < 60 && event_code >=50){
                // Splash events carry no kms_ad_instance_id.
                event_param.put("kms_ad_type", "splash");
                switch (event_code) {
                    case AdsWrapper.RESULT_CODE_SPLASH_AdsShown:
                        event_result.put("eventType", "kms_show_ad");
                        event_param.put("kms_is_success", true);
                        break;
                    case AdsWrapper.RESULT_CODE_SPLASH_AdsClicked:
                        event_result.put("eventType", "kms_click_ad");
                        break;
                    case AdsWrapper.RESULT_CODE_SPLASH_AdsSkip:
                        event_result.put("eventType", "kms_close_ad");

                        event_param.put("kms_is_fully_display", false);
                        break;
                    case AdsWrapper.RESULT_CODE_SPLASH_AdsError:
                        event_result.put("eventType", "kms_show_ad");
                        event_param.put("kms_is_success", false);
                        // Splash errors use id 53, while timeout and no-ads both use 55 with fixed
                        // reasons.
                        event_param.put("kms_error_id", 53);
                        event_param.put("kms_error_reason", event_message);
                        break;
                    case AdsWrapper.RESULT_CODE_SPLASH_AdsTimeout:
                        event_result.put("eventType", "kms_show_ad");
                        event_param.put("kms_is_success", false);
                        event_param.put("kms_error_id", 55);
                        event_param.put("kms_error_reason", "ads timeout");
                        break;
                    case AdsWrapper.RESULT_CODE_SPLASH_NoAds:
                        event_result.put("eventType", "kms_preload_ad");
                        event_param.put("kms_is_success", false);
                        event_param.put("kms_error_id", 55);
                        event_param.put("kms_error_reason", "no ads");
                        break;
                    case AdsWrapper.RESULT_CODE_SPLASH_AdsTimeOver:
                        event_result.put("eventType", "kms_close_ad");
                        event_param.put("kms_is_fully_display", true);
                        break;
                }

            }
            // The parameters are stored as a JSON string inside the event, not as a nested object.
            event_result.put("eventParam", event_param.toString());
            Log.d("unity_bridge","onAdsLogEvent: " + event_result );
            AnalyticsBridgeHelper.logEvent(event_result.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
