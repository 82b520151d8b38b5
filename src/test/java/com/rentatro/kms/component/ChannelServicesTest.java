package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.AppManagerBridgeHelper;
import com.rentatro.kms.bridge.helpers.CustomerBridgeHelper;
import com.rentatro.kms.core.CoreWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChannelServicesTest extends SdkTestBase {

    @Test
    public void customerServiceOpensTheServicePage() throws Exception {
        start();
        CustomerBridgeHelper.customerService("{\"channel\":\"release\",\"userId\":\"10001\",\"userName\":\"Ann\"}");
        settle(50);

        String url = events("AUTH_NATIVE_WEB_SCENE").get(0).getString("Url");
        assertTrue(url, url.endsWith("?&channel=release&userId=10001&nickname=Ann&appId=10086"));
        assertTrue(componentViewShown());
    }

    @Test
    public void customerServiceRefusesMissingChannelAppIdOrBadJson() throws Exception {
        start();
        CustomerBridgeHelper.customerService("{\"userId\":\"10001\"}");
        assertEquals("channel不能为空", ShadowToast.getTextOfLatestToast());
        CustomerBridgeHelper.customerService("not json");
        assertEquals("打开客服失败！请确认参数是否正确", ShadowToast.getTextOfLatestToast());
        java.lang.reflect.Field kmsConfig = CoreWrapper.class.getDeclaredField("sKmsConfig");
        kmsConfig.setAccessible(true);
        ((JSONObject) kmsConfig.get(null)).remove("AppId");
        CustomerBridgeHelper.customerService("{\"channel\":\"release\"}");
        assertEquals("appId不能为空", ShadowToast.getTextOfLatestToast());

        assertTrue(events("AUTH_NATIVE_WEB_SCENE").isEmpty());
    }

    @Test
    public void channelExitGoesToEveryUserPlugin() {
        start();
        AppManagerBridgeHelper.doExitChannel();
        settle(50);

        assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private Intent openMarketOn(String channel, String uri, String storePackage) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_CHANNEL", channel);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(uri + app.getPackageName()));
        market.setPackage(storePackage);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        start();
        AppManagerBridgeHelper.openMarket();
        return shadowOf(host.get()).getNextStartedActivity();
    }

    @Test
    public void openMarketOpensTheChannelsStore() {
        assertEquals("mimarket://details?id=com.rentatro.kms",
                openMarketOn("xiaomi", "mimarket://details?id=", null).getData().toString());
    }

    @Test
    public void openMarketOpensGooglePlayByItsPackage() {
        assertEquals("com.android.vending",
                openMarketOn("googleplay", "market://details?id=", "com.android.vending").getPackage());
    }

    @Test
    public void openMarketDoesNothingOnTheReleaseChannel() {
        assertNull(openMarketOn("release", "market://details?id=", null));
    }

    @Test
    public void oneClickVerificationGivesTheLoginScreenAToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        start();
        assertTrue(component().isSupportVerify());
        assertTrue(component().isPreLogin());
        assertTrue(analytics("kms_jverification_prelogin_result").get(1).getJSONObject("properties")
                .getBoolean("kms_prelogin_is_success"));
        component().verify();

        JSONObject result = lastEvent("XSDK_HANDLE_VERIFICATION_CALLBACK");
        assertEquals(2, result.getInt("Ret"));
        assertEquals("verification", result.getString("PluginName"));
        assertEquals(component().getVerificationToken(), result.getString("Token"));
        assertFalse(result.getString("Token").isEmpty());
    }

    @Test
    public void theRiskControlResultComesFromThePlugin() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4086");
        start();

        assertFalse(component().getRiskControlResult().isEmpty());
    }
}
