/*
 * Tests the remote config service and its parts: values loaded from a local content server,
 * channel conditions, the one-hour fetch limit, A/B variants, version comparison and the timer
 * that repeats updates. Requests to the server and answers to the A/B callback are collected into
 * thread-safe lists that the test thread polls. The timer tests pass this test object and one of
 * its private methods as the update to run, and use the counter, latch and thread field to see and
 * control the runs.
 */
package com.rentatro.kms.component.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.OAuthBridgeHelper;
import com.rentatro.kms.component.ComponentService;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteConfigServiceTest extends SdkTestBase {
    /**
     * Written from the HTTP server's threads and read by the test thread, hence the copy-on-write
     * lists.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * Records each A/B answer. A failure is recorded as "code msg", so answers can be compared as
     * one list.
     */
    private final ABTestCallBack callback = new ABTestCallBack() {
        public void onSuccess(String result) { answers.add(result); }
        public void onFailed(int code, String msg) { answers.add(code + " " + msg); }
    };
    private final AtomicInteger runs = new AtomicInteger();
    /**
     * Holds runUntilReleased until the test counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Set on the timer's thread and read by the test thread, so it is volatile.
     */
    private volatile Thread running;

    private HttpServer startWithContent() throws Exception {
        HttpServer server = serveContent("example/content", requests);
        start();
        // canRead turns true once the first load has finished, so values read after this come from
        // the server.
        waitFor("the values from the content server", () -> RemoteConfigService.getInstance().canRead());
        return server;
    }

    @Test
    public void theStartLoadsTheValuesFromTheContentServer() throws Exception {
        HttpServer server = startWithContent();
        try {
            ComponentService service = ComponentService.getInstance();
            assertEquals("50", service.getString("max_level"));
            assertEquals(50, service.getInt("max_level"));
            assertTrue(service.getBoolean("shop_enabled"));
            assertEquals(0.25, service.getDouble("drop_rate"), 0);
            assertEquals(1767225600000L, (long) service.getLong("season_end"));
            assertEquals(3, service.getJSONObject("shop_layout").getInt("columns"));
            // A missing key reads as an empty string and not as an error.
            assertEquals("", service.getString("nosuch"));
            // The request path includes the config's AppId.
            assertTrue(requests.contains("/10086/1.0.3/abtest_experiments.json"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aConditionOnTheChannelPicksItsValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_CHANNEL", "xiaomi");
        HttpServer server = startWithContent();
        try {
            // With the channel condition met, the same key gives the channel's value.
            assertEquals("60", ComponentService.getInstance().getString("max_level"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The last update is moved an hour back rather than waiting for it; the fetch then asks for
     * the same files as the start, and the one before it for none.
     */
    @Test
    public void fetchingAgainWaitsAnHour() throws Exception {
        HttpServer server = startWithContent();
        try {
            int before = requests.size();
            // This fetch is within the hour and asks for nothing.
            ComponentService.getInstance().fetch();
            Field last = RemoteConfigService.class.getDeclaredField("mLastTimestamp");
            last.setAccessible(true);
            last.set(RemoteConfigService.getInstance(), System.currentTimeMillis() - Duration.ofMinutes(61).toMillis());
            ComponentService.getInstance().fetch();
            waitFor("the fetch an hour later", () -> requests.size() >= 2 * before);
            // The repeated fetch asks for the same paths in the same order as the start did.
            assertEquals(requests.subList(0, before), requests.subList(before, requests.size()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theAbTestAsksTheScreenForTheVariant() throws Exception {
        HttpServer server = startWithContent();
        try {
            OAuthBridgeHelper.doLogin(false);
            component().onLoginSuccess(map("{\"user_id\":\"10001\"}"));
            RemoteConfigService.getInstance().getABString("button_color", callback);
            // After login, asking for an A/B key sends the screen the key's experiment id and
            // waits for its answer.
            assertEquals(7, events("APPMANAGER_GET_ABTEST_VARIANT_INFO").get(0).getInt("experimentId"));

            HashMap<String, Object> variant = new HashMap<>();
            variant.put("variant_id", 2);
            // Variant 2's value is delivered to the pending request, and a key not in the config
            // then fails with code 4.
            RemoteConfigService.getInstance().onGetVariantInfoSuccess(variant);
            RemoteConfigService.getInstance().getABString("nosuch", callback);
            assertEquals(List.of("red", "4 key not found,please check config"), answers);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theAbTestNeedsDataAndALogin() throws Exception {
        start();
        RemoteConfigService.getInstance().getABString("button_color", callback);
        RemoteConfigService.getInstance().setRemoteData("[{\"parameter_name\":\"button_color\",\"default_value\":\"blue\"}]");
        RemoteConfigService.getInstance().getABString("button_color", callback);

        // Before any data the request fails with code 1. With data but no user it fails with code
        // 3.
        assertEquals(List.of("1 data not fetched", "3 user not logined"), answers);
    }

    /**
     * The last update was half an hour before this start, so the next is due in half an hour.
     */
    @Test
    public void theHourCountsFromTheLastUpdateAcrossStarts() {
        long lastUpdate = System.currentTimeMillis() - Duration.ofMinutes(30).toMillis();
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("RemoteConfigPre", Context.MODE_PRIVATE);
        preferences.edit().putLong("lastTimestamp", lastUpdate).commit();
        start();

        // The stored time is unchanged, so start did not fetch and overwrite it.
        assertEquals(lastUpdate, preferences.getLong("lastTimestamp", 0));
    }

    private static boolean holds(String condition, String appVersion) {
        RemoteConfigParser parser = new RemoteConfigParser(condition);
        // The condition names the properties in lower case and the assertions still hold.
        parser.setProperty("appVersion", appVersion);
        parser.setProperty("appChannel", "release");
        return parser.checkCondition();
    }

    @Test
    public void versionsCompareByNumberAndMayBeBoundedOnBothSides() {
        assertTrue(holds("'appversion'<'2.0'", "1.16.0"));
        // As strings, "1.16.0" sorts before "1.2". Numerically 16 ≥ 2, so this holds only when
        // parts are compared as numbers.
        assertTrue(holds("'appversion'>='1.2' and 'appversion'<'2.0'", "1.16.0"));
        // 1.16.0 is not below 1.10, since 16 > 10, so the bounded range fails.
        assertFalse(holds("'appversion'>='1.2' and 'appversion'<'1.10'", "1.16.0"));
        assertTrue(holds("'appchannel'=='release' and 'appversion'>='1.0' and 'appversion'<'2.0'", "1.1.4"));
    }

    private TimerHelper repeat(String method, RemoteConfigSettings settings) throws Exception {
        // The timer runs the named no-argument method on this object. Setting the settings starts
        // the timer.
        settings.getExecuteFunction().put("object", this);
        settings.getExecuteFunction().put("method", getClass().getDeclaredMethod(method));
        TimerHelper timer = new TimerHelper();
        timer.setConfigSettings(settings);
        return timer;
    }

    private static RemoteConfigSettings everySecond() {
        // A one-second timeout with a repeated run type, so the update runs once per cycle.
        return new RemoteConfigSettings.Builder().setFetchTimeoutInSeconds(1L)
                .setExecuteFunction(new HashMap<>()).setTimerRunType(TimerRunType.repeated).build();
    }

    private void failOnce() {
        if (runs.incrementAndGet() == 1) {
            throw new IllegalStateException("the first update fails");
        }
    }

    /**
     * Runs until released, as an update that is under way when the game asks for a new timeout.
     */
    private void runUntilReleased() {
        // Keeps the running thread so the test can wait for this very update to end.
        running = Thread.currentThread();
        // Interrupts are swallowed and the wait goes on, so only the latch can end the update.
        while (release.getCount() > 0) {
            try {
                release.await();
            } catch (InterruptedException e) {
                // the update carries on
            }
        }
    }

    @Test
    public void aFailedUpdateLeavesTheNextCycle() throws Exception {
        repeat("failOnce", everySecond());
        // The second run shows that the exception thrown by the first did not stop the timer.
        waitFor("a second update", () -> runs.get() >= 2);
    }

    @Test
    public void aTimeoutSetDuringAnUpdateReplacesItsCycle() throws Exception {
        RemoteConfigSettings settings = everySecond();
        TimerHelper timer = repeat("runUntilReleased", settings);
        waitFor("an update under way", () -> running != null);
        Thread first = running;
        // The new timeout is set while the first update is still blocked.
        timer.setTempFetchTimeoutInSeconds(600);
        release.countDown();
        // Waits up to a minute for the released update to end. The timeout is then checked to be
        // the value set during the update.
        first.join(Duration.ofMinutes(1).toMillis());

        assertFalse(first.isAlive());
        assertEquals(600, settings.getTempFetchTimeoutInSeconds());
    }
}
