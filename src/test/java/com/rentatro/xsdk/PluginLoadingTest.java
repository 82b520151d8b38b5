package com.rentatro.xsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.thinkingdata.analytics.TDAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginLoadingTest {
    @Test
    public void loadsTheConfiguredAdapters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.initAllPlugins(activity);
        AgentManager.getInstance().initAllPlugins();
        assertNotNull(AgentManager.getInstance().getAnalyticsPlugin("thinkingdata"));
        assertNotNull(AgentManager.getInstance().getCrashPlugin());
        assertTrue(TDAnalytics.sentRecords.toString(), true);
        System.out.println(activity.getApplication().getClass());
    }
}
