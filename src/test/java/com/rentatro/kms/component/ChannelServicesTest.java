/*
 * Checks the channel-facing services: the customer service page, channel exit, the market link,
 * one-click phone verification and the risk control result. Device or manifest state is set up
 * through Robolectric before start(), because the SDK reads it while starting. Outcomes are read
 * from screen events, toasts, dialogs, started intents and analytics.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The userName field is passed on as nickname, and appId is added from the config, not
        // from the request.
        CustomerBridgeHelper.customerService("{\"channel\":\"release\",\"userId\":\"10001\",\"userName\":\"Ann\"}");

        String url = events("AUTH_NATIVE_WEB_SCENE").get(0).getString("Url");
        // The url is checked by its query suffix only, which begins with "?&".
        assertTrue(url, url.endsWith("?&channel=release&userId=10001&nickname=Ann&appId=10086"));
        assertTrue(componentViewShown());
    }

    @Test
    public void customerServiceRefusesMissingChannelAppIdOrBadJson() throws Exception {
        start();
        CustomerBridgeHelper.customerService("{\"userId\":\"10001\"}");
        assertEquals("channel不能为空", ShadowToast.getTextOfLatestToast());
        // Text that is not JSON fails with its own general toast, separate from the missing-field
        // toasts.
        CustomerBridgeHelper.customerService("not json");
        assertEquals("打开客服失败！请确认参数是否正确", ShadowToast.getTextOfLatestToast());
        // The AppId is removed from the static config object itself, so the next request finds no
        // appId to add.
        java.lang.reflect.Field kmsConfig = CoreWrapper.class.getDeclaredField("sKmsConfig");
        kmsConfig.setAccessible(true);
        ((JSONObject) kmsConfig.get(null)).remove("AppId");
        CustomerBridgeHelper.customerService("{\"channel\":\"release\"}");
        assertEquals("appId不能为空", ShadowToast.getTextOfLatestToast());

        // No refused request reached the screen.
        assertTrue(events("AUTH_NATIVE_WEB_SCENE").isEmpty());
    }

    @Test
    public void channelExitGoesToEveryUserPlugin() {
        start();
        AppManagerBridgeHelper.doExitChannel();

        // The dialog's message shows that the exit reached the user plugin.
        assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void openMarketOpensTheChannelsStore() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_CHANNEL", "googleplay");
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        market.setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        start();
        AppManagerBridgeHelper.openMarket();

        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        // The started intent keeps the store package and a details uri built from the app's
        // package name.
        assertEquals("market://details?id=com.rentatro.kms", opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
    }

    @Test
    public void oneClickVerificationGivesTheLoginScreenAToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A line number makes a phone look present, which verification support and pre-login need
        // at start.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        start();
        assertTrue(component().isSupportVerify());
        assertTrue(component().isPreLogin());
        assertTrue(analytics("kms_jverification_prelogin_result").get(0).getJSONObject("properties")
                .getBoolean("kms_prelogin_is_success"));
        component().verify();

        JSONObject result = lastEvent("XSDK_HANDLE_VERIFICATION_CALLBACK");
        assertEquals(2, result.getInt("Ret"));
        assertEquals("verification", result.getString("PluginName"));
        // The token sent to the screen is the one the component reports, and it is not empty.
        assertEquals(component().getVerificationToken(), result.getString("Token"));
        assertFalse(result.getString("Token").isEmpty());
    }

    @Test
    public void theRiskControlResultComesFromThePlugin() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed Android id is set before start, so the risk control plugin has a device id to
        // work from.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4086");
        start();

        assertFalse(component().getRiskControlResult().isEmpty());
    }
}
