package com.rentatro.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.thinkingdata.analytics.TDAnalytics;

import com.rentatro.kms.SdkTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PluginLoadingTest extends SdkTestBase {

    @Test
    public void theConfiguredAdaptersAreLoadedAndRegistered() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XSDKApplication);
        assertEquals("td-demo-app", PluginWrapper.getPluginConfig("thinkingdata").get("id"));
        List<String> results = new ArrayList<>();
        PluginWrapper.addCallback((target, code, message) -> results.add(target.getClass().getSimpleName() + " " + code));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.initAllPlugins(activity);
        AgentManager.getInstance().initAllPlugins();

        assertNotNull(AgentManager.getInstance().getAnalyticsPlugin("thinkingdata"));
        assertNotNull(AgentManager.getInstance().getCrashPlugin());
        AgentManager.getInstance().getAnalyticsPlugin("thinkingdata").logEvent("probe");
        assertEquals("td-demo-app", TDAnalytics.sentRecords.get(0).getString("appId"));
        assertTrue(results.toString(), results.contains("AnalyticsAdapter 0"));
        assertTrue(results.toString(), results.contains("CrashAdapter 0"));
    }

    /**
     * The "signin" entry has an application; it sets sign-in up with the app key at app start.
     */
    @Test
    public void pluginApplicationsRunAtAppStart() throws Exception {
        assertEquals(List.of("signin/SigninApplication"), PluginWrapper.getsSupportApplications());
        List<Integer> results = new ArrayList<>();
        PluginWrapper.addCallback((target, code, message) -> results.add(code));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.initAllPlugins(activity);
        AgentManager.getInstance().loadPlugin("signin/UserAdapter");

        assertEquals(List.of(0), results);
        assertNull(PluginWrapper.initApplcation("com/rentatro/xsdk/nosuch/NosuchApplication"));
    }
}
