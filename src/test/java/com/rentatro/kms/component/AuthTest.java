/*
 * Covers login, token refresh, spm and device id passing, user center, play-time limits and
 * channel sign-in. Calls go from Unity through the bridge helpers, show up as screen events, and
 * are answered through component() methods. The tests then check Unity messages, analytics, the
 * crash reporter's user scope and plugin state. Some tests change manifest metadata through the
 * package manager shadow before start(), because the channel and spm are read when the SDK starts.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.OAuthBridgeHelper;
import com.rentatro.kms.bridge.helpers.UserCenterBridgeHelper;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.PluginWrapper;
import com.rentatro.xsdk.signin.SigninApplication;

import io.sentry.Sentry;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AuthTest extends SdkTestBase {

    /**
     * Starts a login and answers it at once, so later steps run with user 10001 logged in and no
     * login left under way.
     */
    private static void login() throws Exception {
        OAuthBridgeHelper.doLogin(false);
        component().onLoginSuccess(map("{\"user_id\":\"10001\"}"));
    }

    @Test
    public void loginOnTheReleaseChannelAsksForTheRealNameCheck() throws Exception {
        start();
        OAuthBridgeHelper.doLogin(false);
        waitFor("the login screen", this::componentViewShown);
        // A login that is not automatic tells the login screen so with AutoLogin false.
        assertEquals(false, events("AUTH_NATIVE_AUTO_LOGIN").get(0).get("AutoLogin"));

        component().onLoginSuccess(map("{\"user_id\":\"10001\",\"token\":\"tok-1\"}"));
        JSONObject login = lastUnity("OnLoginCallback");
        assertTrue(login.getBoolean("isSuccess"));
        assertEquals(0, login.getInt("code"));
        assertEquals("tok-1", login.getJSONObject("info").getString("token"));
        assertEquals(1, events("AUTH_NATIVE_SAFETY_CHECK_REAL_NAME").size());
        // On the release channel the real-name check is only asked of the screen, and Unity hears
        // nothing until the screen answers.
        assertNull(lastUnity("OnRealNameCheckCallback"));

        component().analyticsLogEvent("after_login");
        // After login, analytics events and the crash reporter's scope both carry the logged-in
        // user id.
        assertEquals("10001", analytics("after_login").get(0).getString("accountId"));
        AtomicReference<String> crashUser = new AtomicReference<>();
        Sentry.configureScope(scope -> crashUser.set(scope.getUser().getId()));
        assertEquals("10001", crashUser.get());

        component().onCheckRealNameSuccess(true, map("{\"id_card_no\":\"110101199001011234\"}"));
        JSONObject realName = lastUnity("OnRealNameCheckCallback");
        assertTrue(realName.getBoolean("isSuccess"));
        assertEquals("110101199001011234", realName.getJSONObject("info").getString("id_card_no"));
    }

    @Test
    public void aChannelBuildLogsInWithoutTheScreenOrTheCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_CHANNEL", "xiaomi");
        start();
        OAuthBridgeHelper.doLogin(true);
        settle(50);
        // The short settle gives an asynchronous screen time to appear, so its absence means
        // something.
        assertFalse(componentViewShown());

        component().onLoginSuccess(map("{\"user_id\":\"10002\"}"));
        assertTrue(events("AUTH_NATIVE_SAFETY_CHECK_REAL_NAME").isEmpty());
        // Without the check, Unity is told at once that real-name auth is already done.
        assertTrue(lastUnity("OnRealNameCheckCallback").getJSONObject("info").getBoolean("is_had_auth"));
    }

    @Test
    public void aFailedLoginReportsItsCodeAndMessage() throws Exception {
        start();
        OAuthBridgeHelper.doLogin(false);
        component().onLoginFailed(10301001, "wrong password");

        JSONObject login = lastUnity("OnLoginCallback");
        assertFalse(login.getBoolean("isSuccess"));
        assertEquals(10301001, login.getInt("code"));
        assertEquals("wrong password", login.getString("msg"));
    }

    @Test
    public void tokenRefreshAsksTheScreenAndReportsItsAnswer() throws Exception {
        start();
        login();
        OAuthBridgeHelper.refreshOAuthToken("10001");
        assertEquals("10001", events("AUTH_NATIVE_REFRESH_TOKEN").get(0).getString("UserId"));

        component().onRefreshTokenSuccess(map("{\"token\":\"tok-2\"}"));
        assertEquals("tok-2", lastUnity("OnRefreshTokenCallback").getJSONObject("info").getString("token"));
        // A failed refresh after a successful one replaces the last callback with the failure
        // message.
        component().onRefreshTokenFailed(10303001, "token expired");
        assertEquals("token expired", lastUnity("OnRefreshTokenCallback").getString("msg"));
    }

    @Test
    public void tokenRefreshWaitsWhileALoginIsUnderWay() throws Exception {
        start();
        OAuthBridgeHelper.doLogin(false);
        // The login has not been answered, so the refresh is refused at once with a code and
        // message, and the screen is never asked.
        OAuthBridgeHelper.refreshOAuthToken("10001");

        JSONObject refresh = lastUnity("OnRefreshTokenCallback");
        assertEquals(10303001, refresh.getInt("code"));
        assertEquals("now is logining", refresh.getString("msg"));
        assertTrue(events("AUTH_NATIVE_REFRESH_TOKEN").isEmpty());
    }

    @Test
    public void deviceIdAndSpmPassBetweenUnityAndTheScreen() {
        start();
        // The initial spm comes from the manifest metadata.
        assertEquals("a100.b200", component().getSpm());
        component().setDeviceId("dev-42");
        // The device id goes from Unity to the screen side and the spm from the screen side to
        // Unity, each read back on the other side.
        OAuthBridgeHelper.setSPM("a9.b9");

        assertEquals("dev-42", OAuthBridgeHelper.getDeviceId());
        assertEquals("a9.b9", component().getSpm());
    }

    @Test
    public void withoutAnSpmInTheManifestTheSpmIsEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("APP_SPM");
        start();

        assertEquals("", component().getSpm());
        // Asked twice to check that a repeat read still answers empty.
        assertEquals("", component().getSpm());
    }

    @Test
    public void theUserCenterLogsOutAndDeletesTheAccount() throws Exception {
        start();
        // Signs in through the named plugin first, so that logout can be seen to sign it out.
        component().doThirdplatformLoginWithName("signin");
        assertTrue(AgentManager.getInstance().getUserPlugin("signin").isLoggedIn());

        UserCenterBridgeHelper.showUserCenter();
        waitFor("the user center", () -> !events("USER_NATIVE_OPEN_USER_CENTER_VIEW").isEmpty());
        assertEquals(1, events("USER_NATIVE_OPEN_USER_CENTER_VIEW").size());
        component().LogoutCallback();
        // The logout message carries no fields.
        assertEquals("{}", lastUnity("OnLogoutCallback").toString());
        assertFalse(AgentManager.getInstance().getUserPlugin("signin").isLoggedIn());

        component().DeletionCallback("10001");
        assertEquals("10001", lastUnity("OnDeletionCallback").getString("userId"));
    }

    /**
     * The stopped one-second timer would answer before the two-second one that follows it.
     */
    @Test
    public void thePlayTimeLimitIsReachedInTheForegroundOnly() throws Exception {
        start();
        login();
        long started = System.nanoTime();
        // The limit needs a logged-in user, so login() runs first.
        component().setPlayTimeAndStartTimer(1);
        component().stopPlayTimeTimer();
        component().setPlayTimeAndStartTimer(2);
        waitFor("the play time limit", () -> lastUnity("OnAntiAddictionCallback") != null);
        assertTrue("the stopped timer fired", System.nanoTime() - started > Duration.ofMillis(1500).toNanos());

        component().setPlayTimeAndStartTimer(1);
        // Pausing the host puts the game in the background before the one-second limit is reached.
        host.pause();
        // In the background the limit only sets the flag and sends no new Unity message, so the
        // count stays at the one from the foreground run.
        waitFor("the limit in the background", () -> ComponentService.getInstance().isNeedAntiAddiction());
        assertEquals(1, unity("OnAntiAddictionCallback").size());

        host.resume();
        // Resuming delivers the held message, giving two empty messages, and clears the flag.
        assertEquals("[{}, {}]", unity("OnAntiAddictionCallback").toString());
        assertFalse(ComponentService.getInstance().isNeedAntiAddiction());
    }

    /**
     * The plugins' init results have all come in at the start; a login result is not one. The
     * remote config plugin's init result is not counted, so the game here lists none.
     */
    @Test
    public void channelSignInReachesTheScreenAndAnalytics() throws Exception {
        start();
        // Removing the remote config plugin from the supported list keeps its init result out of
        // the count.
        PluginWrapper.getSupportPlugins().remove("remoteconfig/RemoteConfigAdapter");
        AtomicInteger initFinished = new AtomicInteger();
        PluginWrapper.setInitCallback(initFinished::incrementAndGet);
        component().doThirdplatformLogin();
        assertEquals(0, initFinished.get());

        JSONObject result = lastEvent("XSDK_HANDLE_USER_CALLBACK");
        // The sign-in result gives the user plugin's own id and a 64-character access token.
        assertEquals(2, result.getInt("Ret"));
        assertEquals(AgentManager.getInstance().getUserPlugin().getUserId(), result.getString("UserId"));
        assertEquals(64, result.getString("AccessToken").length());
        // One start event and one completion event are logged, and the completion marks success.
        assertEquals(1, analytics("xsdk_start_login").size());
        assertTrue(analytics("xsdk_complete_login").get(0).getJSONObject("properties").getBoolean("xsdk_is_success"));
    }

    @Test
    public void channelSignInWithoutItsAppKeyFails() throws Exception {
        start();
        // An empty app key in the sign-in plugin's static field makes the sign-in fail with a
        // different Ret, and analytics records the failure.
        setStatic(SigninApplication.class, "sAppKey", "");
        component().doThirdplatformLoginWithName("signin");

        JSONObject result = lastEvent("XSDK_HANDLE_USER_CALLBACK");
        assertEquals(5, result.getInt("Ret"));
        assertFalse(analytics("xsdk_complete_login").get(0).getJSONObject("properties").getBoolean("xsdk_is_success"));
    }
}
