package com.rentatro.kms.bridge.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rentatro.kms.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteBridgeHelperTest extends SdkTestBase {

    @Test
    public void valuesComeFromTheRemoteConfigPlugin() {
        start();
        assertEquals("Welcome back", RemoteBridgeHelper.getString("welcome_text"));
        assertTrue(RemoteBridgeHelper.getBoolean("double_xp"));
        assertEquals(0.25, RemoteBridgeHelper.getDouble("drop_rate"), 0);
        assertEquals(60, RemoteBridgeHelper.getLong("max_level"));

        Application app = RuntimeEnvironment.getApplication();
        int defaults = app.getResources().getIdentifier("remote_config_defaults", "xml", app.getPackageName());
        RemoteBridgeHelper.remoteConfig("{\"method\":\"setDefaults\",\"param\":\"" + defaults + "\"}");
        assertEquals("winter_sale", RemoteBridgeHelper.getString("event_banner"));
        assertEquals("Welcome back", RemoteBridgeHelper.getString("welcome_text"));
    }

    @Test
    public void withoutAPluginTheFallbacksStand() {
        assertFalse(RemoteBridgeHelper.getBoolean("double_xp"));
        assertEquals("", RemoteBridgeHelper.getString("welcome_text"));
        assertEquals(0, RemoteBridgeHelper.getDouble("drop_rate"), 0);
        assertEquals(0, RemoteBridgeHelper.getLong("max_level"));
    }
}
