/*
 * Each preloadAds adds the key adsType + "/" + instanceId to mLoaded, and showAds removes it, so
 * one load serves one show of an interstitial or reward video; a second show without a new preload
 * reports its failure code. Each call that takes an instance id, and hideAds with its pos, first
 * overwrites mId, because report goes through AdsWrapper with this adapter. Any ad type other than
 * banner, interstitial or reward video is handled as a splash.
 */
package com.rentatro.xsdk.adnetwork;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentatro.xsdk.AdsWrapper;
import com.rentatro.xsdk.InterfaceAds;
import com.rentatro.xsdk.PluginWrapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Stand-in for an ad network SDK, which can't run here: a loaded ad shows and closes at once.
 * Each result is reported through AdsWrapper under the ad's instance id, which getId gives. The
 * personalised-ads choice that updateAdConfig is given is kept in the SDK's shared properties.
 */
public class AdsAdapter implements InterfaceAds {
    private final Context mContext;
    private String mId = "";
    private final Set<String> mLoaded = new HashSet<>();

    public AdsAdapter(Context context) {
        mContext = context;
        configDeveloperInfo(PluginWrapper.getPluginConfig(getPluginName()));
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> params) {
        AdsWrapper.onAdsResult(this, AdsWrapper.RESULT_CODE_AdsInitSuccess, "ads ready");
    }

    @Override
    public void preloadAds(int adsType, Hashtable<String, String> params) {
        mId = params.containsKey("instanceId") ? params.get("instanceId") : "";
        mLoaded.add(adsType + "/" + mId);
        switch (adsType) {
            case AdsWrapper.Type_BannerAd:
                report(AdsWrapper.RESULT_CODE_BANNER_AdsPerloadSuccessful);
                break;
            case AdsWrapper.Type_InterstitialAd:
                report(AdsWrapper.RESULT_CODE_INTERACTION_AdsPreLoadSuccessful);
                break;
            case AdsWrapper.Type_RewardVideoAd:
                report(AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsLoaded);
                break;
            default:
                report(AdsWrapper.RESULT_CODE_SPLASH_AdsLoaded);
                break;
        }
    }

    /**
     * Banners and splashes load as they show; an interstitial or reward video that wasn't loaded
     * fails to show.
     */
    @Override
    public void showAds(int adsType, Hashtable<String, String> params) {
        mId = params.containsKey("instanceId") ? params.get("instanceId") : "";
        boolean loaded = mLoaded.remove(adsType + "/" + mId);
        switch (adsType) {
            case AdsWrapper.Type_BannerAd:
                report(AdsWrapper.RESULT_CODE_BANNER_AdsShown);
                break;
            case AdsWrapper.Type_InterstitialAd:
                if (loaded) {
                    report(AdsWrapper.RESULT_CODE_INTERACTION_AdsShown);
                    report(AdsWrapper.RESULT_CODE_INTERACTION_AdsDismissed);
                } else {
                    report(AdsWrapper.RESULT_CODE_INTERACTION_AdsRenderFail);
                }
                break;
            case AdsWrapper.Type_RewardVideoAd:
                if (loaded) {
                    report(AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsShown);
                    report(AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsComplete);
                    report(AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsDismissed);
                } else {
                    report(AdsWrapper.RESULT_CODE_REWARDVIDEO_AdsError);
                }
                break;
            default:
                report(AdsWrapper.RESULT_CODE_SPLASH_AdsShown);
                report(AdsWrapper.RESULT_CODE_SPLASH_AdsTimeOver);
                break;
        }
    }

    @Override
    public void hideAds(String pos) {
        mId = pos;
        report(AdsWrapper.RESULT_CODE_BANNER_AdsClosed);
    }

    /**
     * Applies "personal_ads_type" ("1" personalised, "0" not) to the ads requested from now on.
     */
    public void updateAdConfig(Hashtable<String, String> config) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE).edit();
        editor.putString("personal_ads_type", config.get("personal_ads_type")).apply();
    }

    private void report(int code) {
        AdsWrapper.onAdsResult(this, code, "");
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public boolean isSupportFunction(String curFunction) {
        return Arrays.stream(getClass().getMethods()).anyMatch(method -> method.getName().equals(curFunction));
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }

    @Override
    public String getPluginName() {
        return "adnetwork";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void destroyAds() {
    }

    @Override
    public void hideAds() {
    }

    @Override
    public void showAds(int adsType) {
    }

    @Override
    public void doDestroyAds(int paramInt, Hashtable<String, Object> params) {
    }

    @Override
    public void doPreloadAds(int paramInt, Hashtable<String, Object> params) {
    }

    @Override
    public void doShowAds(int paramInt, Hashtable<String, Object> params) {
    }

    @Override
    public void doHideAds(int paramInt, Hashtable<String, Object> params) {
    }
}
