/*
 * Holds the numeric result codes and ad-kind constants that ad plugins share, plus one static
 * relay for reporting results. An ad plugin calls onAdsResult with itself, a code and a message.
 * The method wraps those three values in a Runnable handed to PluginWrapper.runOnGLThread, and
 * that Runnable passes them unchanged to PluginWrapper.callback. No state is kept between calls.
 */
package com.rentatro.xsdk;

public class AdsWrapper {
    /* RESULT_CODE */
    public static final int RESULT_CODE_AdsInitSuccess = 0x000;
    /**
     * Codes 0x000 to 0x009 are not tied to one ad kind. Each kind below takes its own block
     * starting at a multiple of ten in decimal, so every value in the class is distinct and a code
     * alone identifies both the kind and the event.
     */
    public static final int RESULT_CODE_AdsInitFail = 0x001;
    public static final int RESULT_CODE_AdsShown = 0x002;
    public static final int RESULT_CODE_kAdsDismissed = 0x003;
    public static final int RESULT_CODE_PointsSpendSucceed = 0x004;
    public static final int RESULT_CODE_PointsSpendFailed = 0x005;
    public static final int RESULT_CODE_NetworkError = 0x006;
    public static final int RESULT_CODE_UnknownError = 0x007;
    public static final int RESULT_CODE_AdsClicked = 0x008;
    public static final int RESULT_CODE_AdsRenderFail = 0x009;
    /**
     * Banner codes fill 0x00A to 0x00F, that is 10 to 15.
     */
    public static final int RESULT_CODE_BANNER_AdsShown = 0x00A;
    public static final int RESULT_CODE_BANNER_AdsClicked = 0x00B;
    public static final int RESULT_CODE_BANNER_AdsRenderFail = 0x00C;
    public static final int RESULT_CODE_BANNER_AdsPerloadSuccessful = 0x00D;
    public static final int RESULT_CODE_BANNER_AdsClosed = 0x00E;
    public static final int RESULT_CODE_BANNER_AdsPerloadFailed = 0x00F;
    /**
     * 0x014 is 20 in decimal, so interaction codes fill 20 to 25 and leave 16 to 19 unused.
     */
    public static final int RESULT_CODE_INTERACTION_AdsShown = 0x014;
    public static final int RESULT_CODE_INTERACTION_AdsClicked = 0x015;
    public static final int RESULT_CODE_INTERACTION_AdsRenderFail = 0x016;
    public static final int RESULT_CODE_INTERACTION_AdsDismissed = 0x017;
    public static final int RESULT_CODE_INTERACTION_AdsLoadFailed = 0x018;
    public static final int RESULT_CODE_INTERACTION_AdsPreLoadSuccessful = 0x019;
    /**
     * Full-screen video is listed before reward video but uses the higher block, 0x028 to 0x02D
     * (40 to 45), so source order is not numeric order.
     */
    public static final int RESULT_CODE_FULLSCREENVIDEO_AdsShown = 0x028;
    public static final int RESULT_CODE_FULLSCREENVIDEO_AdsClicked = 0x029;
    public static final int RESULT_CODE_FULLSCREENVIDEO_AdsDismissed = 0x02A;
    public static final int RESULT_CODE_FULLSCREENVIDEO_AdsError = 0x02B;
    public static final int RESULT_CODE_FULLSCREENVIDEO_AdsSkipped = 0x02C;
    public static final int RESULT_CODE_FULLSCREENVIDEO_AdsComplete = 0x02D;
    /**
     * Reward video codes fill 0x01E to 0x025 (30 to 37), ending below the full-screen block at 40.
     */
    public static final int RESULT_CODE_REWARDVIDEO_AdsShown = 0x01E;
    public static final int RESULT_CODE_REWARDVIDEO_AdsClicked = 0x01F;
    public static final int RESULT_CODE_REWARDVIDEO_AdsDismissed = 0x020;
    public static final int RESULT_CODE_REWARDVIDEO_AdsError = 0x021;
    public static final int RESULT_CODE_REWARDVIDEO_AdsSkipped = 0x022;
    public static final int RESULT_CODE_REWARDVIDEO_AdsComplete = 0x023;
    public static final int RESULT_CODE_REWARDVIDEO_AdsLoaded = 0x024;
    public static final int RESULT_CODE_REWARDVIDEO_AdsLoadFailed = 0x025;
    /**
     * Splash codes fill 0x032 to 0x03B (50 to 59), the whole decade.
     */
    public static final int RESULT_CODE_SPLASH_AdsShown = 0x032;
    public static final int RESULT_CODE_SPLASH_AdsClicked = 0x033;
    public static final int RESULT_CODE_SPLASH_AdsSkip = 0x034;
    public static final int RESULT_CODE_SPLASH_AdsError = 0x035;
    public static final int RESULT_CODE_SPLASH_AdsTimeout = 0x036;
    public static final int RESULT_CODE_SPLASH_NoAds = 0x037;
    public static final int RESULT_CODE_SPLASH_AdsTimeOver = 0x038;
    public static final int RESULT_CODE_SPLASH_AdsDismissed = 0x039;
    public static final int RESULT_CODE_SPLASH_AdsLoaded = 0x03A;
    public static final int RESULT_CODE_SPLASH_AdsLoadFailed = 0x03B;

    /* AdsType */
    public static final int Type_SplashAd = 1;
    /**
     * Ad-kind values run from 1 to 8 and overlap numerically with result codes, for example
     * Type_BannerAd and RESULT_CODE_AdsShown are both 2, so an int alone does not show whether it
     * is a kind or a code.
     */
    public static final int Type_BannerAd = 2;
    public static final int Type_InterstitialAd = 3;
    public static final int Type_NativeAd = 4;
    public static final int Type_NativeRewardAd = 5;
    public static final int Type_NativeTempletAd = 6;
    public static final int Type_RewardVideoAd = 7;
    public static final int Type_FullScreenVideoAd = 8;

    /**
     * The parameters are final so the anonymous Runnable can capture them. Nothing is computed
     * here: the object, code and message, null included, reach PluginWrapper.callback exactly as
     * given.
     */
    public static void onAdsResult(final InterfaceAds curObj, final int curCode, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(curObj,curCode,curMsg);
            }
        });
    }

}
