/*
 * Covers how analytics calls are routed. Game events arrive as JSON with eventType, xsdkName and
 * an eventParam that is itself a JSON string. They go to the named plugin, or to each plugin when
 * xsdkName is empty. Screens call component() methods, while the SDK's own events go through
 * AnalyticsService, filtered by the analyticsSDK list in the module params. Recorded tracks are
 * read back by event name, and some checks reach private adapter fields or static singletons by
 * reflection, so renaming those fields breaks these tests.
 */
package com.rentatro.kms.bridge.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;

import android.app.Activity;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.AnalyticsBridgeHelper;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.PluginWrapper;
import com.rentatro.xsdk.thinkingdata.AnalyticsAdapter;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AnalyticsTest extends SdkTestBase {

    /**
     * Returns the properties of the first recorded event with this name. get(0) throws if none was
     * recorded.
     */
    private static JSONObject properties(String event) throws Exception {
        return analytics(event).get(0).getJSONObject("properties");
    }

    @Test
    public void gameEventsReachTheNamedOrEveryAnalyticsPlugin() throws Exception {
        start();
        // The count is taken after start(), because start() itself records tracks.
        int startEvents = analytics("track").size();
        AnalyticsBridgeHelper.logEvent("{\"eventType\":\"stage_clear\",\"xsdkName\":\"\",\"eventParam\":\"{\\\"stage\\\":7}\"}");
        AnalyticsBridgeHelper.logEvent("{\"eventType\":\"boss_kill\",\"xsdkName\":\"thinkingdata\",\"eventParam\":\"{\\\"boss\\\":2}\"}");
        // An unknown plugin name and a request with no eventType are both dropped, so only two of
        // the four calls add a track.
        AnalyticsBridgeHelper.logEvent("{\"eventType\":\"lost\",\"xsdkName\":\"nosuch\",\"eventParam\":\"{}\"}");
        AnalyticsBridgeHelper.logEvent("{\"xsdkName\":\"\",\"eventParam\":\"{}\"}");

        assertEquals(7, properties("stage_clear").getInt("stage"));
        assertEquals(2, properties("boss_kill").getInt("boss"));
        assertTrue(analytics("lost").isEmpty());
        assertEquals(startEvents + 2, analytics("track").size());
    }

    @Test
    public void timedEventsAndUserPropertiesReachTheStandIn() throws Exception {
        start();
        // A begin and an end with the same eventType give the battle event a duration property.
        AnalyticsBridgeHelper.logTimedEventBegin("{\"eventType\":\"battle\",\"xsdkName\":\"\"}");
        AnalyticsBridgeHelper.logTimedEventEnd("{\"eventType\":\"battle\",\"xsdkName\":\"\"}");
        // The eventType passed to setUserProperties, user_set or user_add, becomes the name the
        // call is recorded under.
        AnalyticsBridgeHelper.setUserProperties("{\"eventType\":\"user_set\",\"xsdkName\":\"thinkingdata\",\"eventParam\":\"{\\\"vip\\\":\\\"2\\\"}\"}");
        AnalyticsBridgeHelper.setUserProperties("{\"eventType\":\"user_add\",\"xsdkName\":\"\",\"eventParam\":\"{\\\"coins\\\":\\\"5\\\"}\"}");
        // Shared properties set here are merged into later events, so "after" carries server s2
        // even though its own eventParam is empty.
        AnalyticsBridgeHelper.setSharedProperties("{\"xsdkName\":\"\",\"eventParam\":\"{\\\"server\\\":\\\"s2\\\"}\"}");
        AnalyticsBridgeHelper.logEvent("{\"eventType\":\"after\",\"xsdkName\":\"\",\"eventParam\":\"\"}");

        assertTrue(properties("battle").has("duration"));
        assertEquals("2", analytics("user_set").get(0).getJSONObject("properties").getString("vip"));
        assertEquals("5", analytics("user_add").get(0).getJSONObject("properties").getString("coins"));
        assertEquals("s2", properties("after").getString("server"));
    }

    @Test
    public void theStartSharesTheSystemDigits() throws Exception {
        start();
        // The adapter's private jDynamic object holds the properties shared at start, and
        // system_digits must read "32" in this environment.
        Object adapter = AgentManager.getInstance().getAnalyticsPlugin("thinkingdata");
        Field dynamic = adapter.getClass().getDeclaredField("jDynamic");
        dynamic.setAccessible(true);

        assertEquals("32", ((JSONObject) dynamic.get(adapter)).getString("system_digits"));
    }

    @Test
    public void screensTrackEventsAndReadTheAdapter() throws Exception {
        start();
        // Super properties set through component() are added to events tracked afterwards.
        component().setAnalyticsSuperProperties(map("{\"build\":\"qa7\"}"));
        component().analyticsLogEvent("tap_shop");
        component().analyticsLogEventWithJson("open_shop", "{\"tab\":\"gems\"}");
        component().setUserProperties("user_setOnce", "{\"first_server\":\"s1\"}");

        assertEquals("qa7", properties("tap_shop").getString("build"));
        assertEquals("gems", properties("open_shop").getString("tab"));
        assertEquals("s1", analytics("user_setOnce").get(0).getJSONObject("properties").getString("first_server"));
        // The distinct id must match what TDAnalytics reports, and the attribute channel is empty.
        assertEquals(TDAnalytics.getDistinctId(), component().getDistinctId());
        assertEquals("", component().getAttributeChannel());
    }

    @Test
    public void sdkEventsGoOnlyToTheAnalyticsPluginsTheModuleParamsName() throws Exception {
        start();
        AnalyticsService.getInstance().logEventWithJson("xsdk_start_login", "{\"xsdk_name\":\"signin\"}");
        assertEquals(1, analytics("xsdk_start_login").size());

        // The params now name only "other". Nulling the singleton field makes getInstance build a
        // new service that reads them again, so the second event is not recorded and the count
        // stays 1.
        CoreWrapper.getModuleParams("analytics").put("analyticsSDK", new JSONArray("[\"other\"]"));
        setStatic(AnalyticsService.class, "mAnalyticsService", null);
        AnalyticsService.getInstance().initAnalyticService();
        AnalyticsService.getInstance().logEventWithJson("xsdk_start_login", "{\"xsdk_name\":\"signin\"}");
        assertEquals(1, analytics("xsdk_start_login").size());
    }

    @Test
    public void screensTrackToANamedInstanceOnly() throws Exception {
        start();
        // Tracking to instance ops records the event under appId td-ops-app. An unknown instance
        // name drops the event.
        component().analyticsWithJson("ops", "gacha_pull", "{\"count\":10}");
        component().analyticsWithJson("nosuch", "gacha_lost", "{}");

        assertEquals("td-ops-app", analytics("gacha_pull").get(0).getString("appId"));
        assertEquals(10, properties("gacha_pull").getInt("count"));
        assertTrue(analytics("gacha_lost").isEmpty());

        // user_unset keeps only the key names of the given map, recorded as a names array.
        Hashtable<String, Object> level = new Hashtable<>();
        level.put("level", 3);
        ((AnalyticsAdapter) AgentManager.getInstance().getAnalyticsPlugin("thinkingdata")).setUserProperties("ops", "user_unset", level);
        JSONObject unset = analytics("user_unset").get(0);
        assertEquals("td-ops-app", unset.getString("appId"));
        assertEquals("[\"level\"]", unset.getJSONObject("properties").getJSONArray("names").toString());
    }

    /**
     * The adapter is made without the plugins' settings, so it takes these.
     */
    @Test
    public void debugModeReachesTheNamedInstanceToo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // sPluginParams is emptied, so the settings passed below are the only configuration the
        // new adapter gets.
        setStatic(PluginWrapper.class, "sPluginParams", new Hashtable<>());
        Hashtable<String, String> settings = new Hashtable<>();
        settings.put("id", "td-debug-app");
        settings.put("url", "http://127.0.0.1:18766");
        settings.put("debug", "true");
        // Keys for a named instance are the base key with the instance name appended, so idqa and
        // urlqa configure instance qa.
        settings.put("instanceName", "qa");
        settings.put("idqa", "td-debug-qa");
        settings.put("urlqa", "http://127.0.0.1:18766");
        new AnalyticsAdapter(activity).configDeveloperInfo(settings);
        TDAnalyticsAPI.track("probe", "td-debug-qa");

        // The debug flag must reach the qa instance's appId too.
        assertTrue(analytics("probe").get(0).getBoolean("debug"));
    }
}
