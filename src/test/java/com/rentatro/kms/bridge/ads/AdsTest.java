/*
 * Sends JSON ad requests through AdsBridgeHelper.showAd and checks the result codes sent to Unity
 * under OnShowAdsCallback, along with the analytics each show records. The extra field sets which
 * step of an ad a request asks for. Codes are collected in arrival order, so the order of the
 * showAd calls fixes each expected list.
 */
package com.rentatro.kms.bridge.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.AdsBridgeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AdsTest extends SdkTestBase {

    /**
     * Builds the request by plain concatenation with no escaping, so arguments must not contain
     * quotes. The adId and adScene are the same for every request.
     */
    private static String ad(String type, String extra, String instance) {
        return "{\"adType\":\"" + type + "\",\"extra\":\"" + extra + "\",\"instanceid\":\"" + instance
                + "\",\"adId\":\"demo-ad-unit/1234567890123456\",\"adScene\":\"shop\"}";
    }

    /**
     * Collects the code of every OnShowAdsCallback message in the order it arrived.
     */
    private static List<Integer> codes() throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject result : unity("OnShowAdsCallback")) {
            codes.add(result.getInt("code"));
        }
        return codes;
    }

    @Test
    public void aRewardVideoLoadsShowsAndCloses() throws Exception {
        start();
        AdsBridgeHelper.showAd(ad("rewardVideo", "0", "rv1"));
        AdsBridgeHelper.showAd(ad("rewardVideo", "1", "rv1"));

        // Two reward-video requests give four callbacks. The last one echoes the ad type and
        // instance id, the scene shop becomes kms_ad_scenes, and one shown ad makes total_ad_num
        // "1".
        assertEquals(List.of(36, 30, 35, 32), codes());
        JSONObject data = lastUnity("OnShowAdsCallback").getJSONObject("data");
        assertEquals("rewardVideo", data.getString("adType"));
        assertEquals("rv1", data.getString("instanceid"));
        JSONObject shown = analytics("kms_show_ad").get(0).getJSONObject("properties");
        assertEquals("shop", shown.getString("kms_ad_scenes"));
        assertEquals(1, analytics("kms_fully_display_ad").size());
        assertEquals("1", analytics("user_add").get(0).getJSONObject("properties").getString("total_ad_num"));
    }

    @Test
    public void bannersInterstitialsAndSplashesReportTheirCodes() throws Exception {
        start();
        AdsBridgeHelper.showAd(ad("banner", "1", "b1"));
        AdsBridgeHelper.showAd(ad("banner", "2", "b1"));
        AdsBridgeHelper.showAd(ad("interstitial", "0", ""));
        AdsBridgeHelper.showAd(ad("interstitial", "1", ""));
        AdsBridgeHelper.showAd(ad("splash", "1", "s1"));
        // The last banner swaps the adId for banner-7 under a new instance b2, and it must give
        // code 10 just as the first banner did.
        AdsBridgeHelper.showAd(ad("banner", "1", "b2").replace("demo-ad-unit/1234567890123456", "banner-7"));

        // Six requests give eight codes. The fourth callback belongs to the interstitial sent with
        // an empty instanceid, and its data carries "interstitial" in that field.
        assertEquals(List.of(10, 14, 25, 20, 23, 50, 56, 10), codes());
        assertEquals("interstitial", unity("OnShowAdsCallback").get(3).getJSONObject("data").getString("instanceid"));
        // Four shows are recorded as kms_show_ad, and every one is marked successful.
        assertEquals(4, analytics("kms_show_ad").size());
        for (JSONObject shown : analytics("kms_show_ad")) {
            assertTrue(shown.getJSONObject("properties").getBoolean("kms_is_success"));
        }
    }

    @Test
    public void requestsWithoutAdIdOrAdTypeAreRefused() throws Exception {
        start();
        // A missing adId and an empty adType are both refused with code 1 and their own message.
        AdsBridgeHelper.showAd("{\"adType\":\"splash\",\"extra\":\"1\",\"instanceid\":\"s2\"}");
        assertEquals("adId is null", lastUnity("OnShowAdsCallback").getString("msg"));
        AdsBridgeHelper.showAd("{\"adType\":\"\",\"extra\":\"1\",\"instanceid\":\"s3\"}");
        assertEquals("adType is null", lastUnity("OnShowAdsCallback").getString("msg"));

        assertEquals(List.of(1, 1), codes());
    }

    @Test
    public void thePersonalisedAdsChoiceGoesToTheAdNetworkAndReadsBack() {
        start();
        // The personalised-ads type starts at "1", and after it is set to "0" it reads back as
        // "0".
        assertEquals("1", component().getPersonalRecommendationType());
        component().setPersonalRecommendationType("0");

        assertEquals("0", component().getPersonalRecommendationType());
    }
}
