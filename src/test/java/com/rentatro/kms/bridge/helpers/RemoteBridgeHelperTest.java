/*
 * Checks that RemoteBridgeHelper.getString reads values from the remote-config plugin once start()
 * has run, and that a setDefaults call loads an XML resource named by its numeric id. Without
 * start() the lookup falls back to an empty string.
 */
package com.rentatro.kms.bridge.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.rentatro.kms.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteBridgeHelperTest extends SdkTestBase {

    @Test
    public void valuesComeFromTheRemoteConfigPlugin() {
        start();
        assertEquals("Welcome back", RemoteBridgeHelper.getString("welcome_text"));

        Application app = RuntimeEnvironment.getApplication();
        // The resource id is looked up at run time and passed as a string param inside the JSON
        // command.
        int defaults = app.getResources().getIdentifier("remote_config_defaults", "xml", app.getPackageName());
        RemoteBridgeHelper.remoteConfig("{\"method\":\"setDefaults\",\"param\":\"" + defaults + "\"}");
        assertEquals("winter_sale", RemoteBridgeHelper.getString("event_banner"));
    }

    @Test
    public void withoutAPluginTheFallbackStands() {
        // No start() call means no plugin is registered, so the empty-string fallback is returned.
        assertEquals("", RemoteBridgeHelper.getString("welcome_text"));
    }
}
