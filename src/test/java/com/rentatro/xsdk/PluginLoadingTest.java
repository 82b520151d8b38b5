package com.rentatro.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.rentatro.kms.SdkTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PluginLoadingTest extends SdkTestBase {

    /**
     * The analytics SDK gets the app id that xsdk-service.json gives its plugin.
     */
    @Test
    public void theStartGivesTheAnalyticsSdkItsAppId() throws Exception {
        start();
        AgentManager.getInstance().getAnalyticsPlugin("thinkingdata").logEvent("probe");

        assertEquals("td-demo-app", analytics("probe").get(0).getString("appId"));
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
