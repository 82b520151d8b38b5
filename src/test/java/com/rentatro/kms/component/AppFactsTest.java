/*
 * Drives the component module's read-only getters after the activity starts, comparing each
 * against the display metrics, the test manifest or a value set just before. The screen and
 * adapter values come from the activity's display metrics. Version, channel, config and module
 * params come from the manifest and config the test base supplies. The background colour is
 * written through the component service and read back as a string.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.component.module.ComponentReactModule;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class AppFactsTest extends SdkTestBase {

    @Test
    public void theScreenReadsManifestSettingsAndDisplay() throws Exception {
        Activity activity = start();
        ComponentReactModule module = component();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // Width is the pixel width divided by density and rounded up. For example, 1080 px at
        // density 2.625 is 411.43 and is reported as 412.
        assertEquals((int) Math.ceil(metrics.widthPixels / metrics.density), module.getScreenWidth());
        assertTrue(module.getScreenHeight() > 0);
        assertEquals(1, module.getOrientation());
        JSONObject adapter = new JSONObject(module.getAdapterInfo());
        assertEquals(String.valueOf(metrics.scaledDensity), adapter.getString("sp"));
        assertTrue(adapter.has("statusBarHeight"));
        HashMap<String, Object> device = module.getDeviceInfo().toHashMap();
        assertEquals(module.getOriginalDeviceID(), device.get("utdid"));
        assertEquals("1.1.4", module.getAppVersion());
        assertEquals("release", module.getChannelPlatform());
        assertFalse(module.isChannelPlatform());
        assertEquals("10086", module.getKmsConfig().toHashMap().get("AppId"));
        assertEquals("http://127.0.0.1:18765", module.getModuleParams("appManager").toHashMap().get("appContentUrl"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), module.getFilesDir());
        // The colour is given as ARGB, with alpha 0x0A and red 0xFF. It comes back as #rrggbbaa
        // with alpha moved to the end, which gives #ff00000a.
        ComponentService.getInstance().setBackgroundColor(0x0AFF0000);
        assertEquals("#ff00000a", module.getBackgroundColor());
    }
}
