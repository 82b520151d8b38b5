/*
 * Drives the bridge's start-up path. A host activity is launched and the compliance screen opens
 * through its React module. The player's agreement, a stored agreement or auto set to off then
 * produces an OnComplianceCallback message to Unity. Later tests check that lifecycle calls from
 * the host, or from the older SDKWrapper entry point, reach both the React instance and the
 * listeners registered with PluginWrapper. The SdkTestBase helpers record Unity messages and
 * native events, and each test reads them back after driving the code. Module params are edited
 * through CoreWrapper before a service is initialised again, so the edit must come before the
 * init.
 */
package com.rentatro.kms.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.AppManagerBridgeHelper;
import com.rentatro.kms.bridge.helpers.ComplianceBridgeHelper;
import com.rentatro.kms.bridge.helpers.SDKWrapper;
import com.rentatro.kms.compliance.ComplianceActivity;
import com.rentatro.kms.compliance.ComplianceService;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.xsdk.PluginListener;
import com.rentatro.xsdk.PluginWrapper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends SdkTestBase {

    /**
     * The host forwards its lifecycle from the start, before the player has agreed.
     */
    @Test
    public void agreeingOnTheComplianceScreenMakesTheSdkReady() throws Exception {
        // Right after launch the player has not agreed, and the open-view event is held back until
        // the React view reports that it has initialised.
        launch();
        assertFalse(ComplianceBridgeHelper.getComplianceState());
        assertTrue("events wait for the screen", events("COMPLIANCE_NATIVE_OPEN_COMPLIANCE_VIEW").isEmpty());

        // View init sends exactly one open event, but Unity hears nothing until preLaunchSuccessed
        // is called.
        compliance().onViewInitSuccess(true);
        assertEquals(1, events("COMPLIANCE_NATIVE_OPEN_COMPLIANCE_VIEW").size());
        assertNull(lastUnity("OnComplianceCallback"));

        // Agreement answers Unity with an empty JSON object. Calling it a second time must leave
        // the compliance state true.
        compliance().preLaunchSuccessed();
        assertEquals("{}", lastUnity("OnComplianceCallback").toString());
        compliance().preLaunchSuccessed();
        assertTrue(ComplianceBridgeHelper.getComplianceState());
        // Once the player has agreed, the app manager getters return the test configuration: stage
        // qa, channel release, version 1.1.4(45) and the device name that Robolectric reports.
        assertEquals("qa", AppManagerBridgeHelper.getAPIStage());
        assertEquals("release", AppManagerBridgeHelper.getChannelName());
        assertEquals("1.1.4(45)", AppManagerBridgeHelper.getAppVersion());
        assertEquals("robolectric", AppManagerBridgeHelper.getDeviceName());
    }

    @Test
    public void aStoredAgreementAnswersWithoutTheScreen() throws Exception {
        // The flag is written before launch so the service can find an earlier agreement. commit()
        // writes synchronously, so the value is already stored when launch runs.
        androidx_prefs().edit().putBoolean("ComplianceSuccessed", true).commit();
        launch();
        compliance().onViewInitSuccess(true);

        // With the stored flag, view init answers Unity at once and never sends the open event.
        assertEquals("{}", lastUnity("OnComplianceCallback").toString());
        assertTrue(events("COMPLIANCE_NATIVE_OPEN_COMPLIANCE_VIEW").isEmpty());
    }

    @Test
    public void autoOffAnswersAtOnce() throws Exception {
        Activity activity = launch();
        // auto is switched off on the live params object and init is run again, so the answer
        // comes without any screen.
        CoreWrapper.getModuleParams("compliance").put("auto", false);
        ComplianceService.getInstance().initComplianceService(activity);

        assertEquals("{}", lastUnity("OnComplianceCallback").toString());
    }

    /**
     * Without compliance settings, or with an auto value that is not a boolean, the screen shows.
     */
    @Test
    public void settingsThatAreMissingOrNotBooleansKeepTheScreen() throws Exception {
        // An empty sModuleSettings removes the compliance section entirely. A fresh Activity keeps
        // this screen apart from the one that launch would set up.
        setStatic(CoreWrapper.class, "sModuleSettings", new JSONObject());
        Activity bare = Robolectric.buildActivity(Activity.class).setup().get();
        ComplianceService.getInstance().initComplianceService(bare);
        // The string "sometimes" is not a boolean, so it does not turn auto off.
        setStatic(CoreWrapper.class, "sModuleSettings", new JSONObject("{\"compliance\":{\"params\":{\"auto\":\"sometimes\"}}}"));
        Activity odd = Robolectric.buildActivity(Activity.class).setup().get();
        ComplianceService.getInstance().initComplianceService(odd);

        // In both cases the newest child of the content view is a ReactRootView, which means the
        // screen was attached, and no Unity callback fired.
        for (Activity activity : new Activity[]{bare, odd}) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ReactRootView);
        }
        assertNull(lastUnity("OnComplianceCallback"));
    }

    @Test
    public void theScreenCanRunInAnActivityOfItsOwn() throws Exception {
        Activity activity = launch();
        // With useComplianceActivity true, init starts ComplianceActivity instead of attaching to
        // the host, and the test checks the next started intent.
        CoreWrapper.getModuleParams("compliance").put("useComplianceActivity", true);
        ComplianceService.getInstance().initComplianceService(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComplianceActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the intent that was actually started, so it receives the same
        // extras the service put there.
        ComplianceActivity screen = Robolectric.buildActivity(ComplianceActivity.class, started).setup().get();
        compliance().onViewInitSuccess(true);
        assertEquals(1, events("COMPLIANCE_NATIVE_OPEN_COMPLIANCE_VIEW").size());
        compliance().preLaunchSuccessed();
        // Closing after agreement finishes the screen's activity asynchronously, hence the wait
        // before the Unity callback is checked.
        compliance().tryCloseView();
        waitFor("the screen's activity to finish", screen::isFinishing);
        assertEquals("{}", lastUnity("OnComplianceCallback").toString());
    }

    @Test
    public void lifecycleReachesTheReactHostAndTheXsdkListeners() throws Exception {
        start();
        // The listener is added after start(), so it records only the calls made in this test.
        List<String> calls = new ArrayList<>();
        PluginWrapper.addListener(recording(calls));

        // Each host step moves the React instance in turn: pause goes to BEFORE_RESUME, resume to
        // RESUMED, and destroy to BEFORE_CREATE.
        host.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, reactState());
        host.resume();
        assertEquals(LifecycleState.RESUMED, reactState());
        // The activity result goes straight to PluginManager rather than through the host, yet it
        // still appears as "result" between the two pauses.
        PluginManager.getInstance().onActivityResult(7, Activity.RESULT_OK, null);
        host.pause().stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, reactState());
        assertEquals(List.of("pause", "resume", "result", "pause", "stop", "destroy"), calls);
    }

    @Test
    public void theOlderStartAlsoStartsTheModulesAndForwardsTheLifecycle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The older path needs UnityPlayer.currentActivity set before SDKWrapper.initSDK runs.
        UnityPlayer.currentActivity = activity;
        SDKWrapper.getInstance().initSDK(activity);
        compliance().onViewInitSuccess(true);
        assertEquals(1, events("COMPLIANCE_NATIVE_OPEN_COMPLIANCE_VIEW").size());
        assertEquals("1.1.4(45)", SDKWrapper.getInstance().getAppVersion());

        List<String> calls = new ArrayList<>();
        PluginWrapper.addListener(recording(calls));
        // SDKWrapper's forwarding methods must give the same React states and listener order as
        // the host lifecycle.
        SDKWrapper.getInstance().onPause();
        assertEquals(LifecycleState.BEFORE_RESUME, reactState());
        SDKWrapper.getInstance().onResume();
        assertEquals(LifecycleState.RESUMED, reactState());
        SDKWrapper.getInstance().onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(List.of("pause", "resume", "result"), calls);
    }

    /**
     * Appends a fixed word for each lifecycle callback. Permission, configuration and new-intent
     * callbacks record nothing, so they never show up in the expected lists.
     */
    private static PluginListener recording(List<String> calls) {
        return new PluginListener() {
            public void onRestart() { calls.add("restart"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result"); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
            public void onConfigurationChanged(Configuration newConfig) { }
            public void onNewIntent(Intent intent) { }
        };
    }

    /**
     * Reads the private mComponentView of the ComponentService singleton, then
     * mReactInstanceManager on that field's declared type. Renaming either field makes this throw
     * NoSuchFieldException.
     */
    private static LifecycleState reactState() throws Exception {
        java.lang.reflect.Field view = ComponentService.class.getDeclaredField("mComponentView");
        view.setAccessible(true);
        java.lang.reflect.Field manager = view.getType().getDeclaredField("mReactInstanceManager");
        manager.setAccessible(true);
        return ((com.facebook.react.ReactInstanceManager) manager.get(view.get(ComponentService.getInstance()))).getLifecycleState();
    }

    /**
     * Opens the app-private preferences file KMS_SHARED_PROPERTIES through Robolectric's
     * application.
     */
    private static android.content.SharedPreferences androidx_prefs() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
    }
}
