/*
 * Tests the native side of the compliance screen. This covers the React module's getters and
 * setters, moving the screen to another activity, and native alert dialogs answered through a
 * React Callback. It also covers agreement and privacy pages, which send their button layout as
 * native events and report clicks back. Every test begins with launch().
 */
package com.rentatro.kms.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.compliance.module.ComplianceReactJavaModule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ComplianceScreenTest extends SdkTestBase {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Joins the first two callback arguments. A negative-button click arrives as "buttonClicked
     * -2".
     */
    private final Callback callback = args -> answers.add(args[0] + " " + args[1]);

    @Test
    public void theScreenReadsItsSettingsAndStoresItsChoices() throws Exception {
        launch();
        ComplianceReactJavaModule screen = compliance();
        HashMap<String, Object> params = screen.getModuleParams().toHashMap();
        // auto comes back as the string "true", not a boolean, and AppId is read from the kms
        // config.
        assertEquals("true", params.get("auto"));
        assertEquals("10086", screen.getKmsConfig().toHashMap().get("AppId"));
        screen.setSharedProperties("music_on", true);
        assertTrue(screen.getSharedProperties("music_on"));
        // A key that was never set reads as false.
        assertFalse(screen.getSharedProperties("sound_on"));
        assertEquals(host.get().getRequestedOrientation(), screen.getOrientation());
        // The adapter info must report angle 0 in the default test configuration.
        assertEquals(0, new JSONObject(screen.getAdapterInfo()).getInt("angle"));

        // The permission list is passed as a React native array, and the shadow activity records
        // the last request.
        screen.tryRequestPermissions(Arguments.makeNativeArray(List.of("android.permission.READ_PHONE_STATE")));
        assertEquals("android.permission.READ_PHONE_STATE",
                shadowOf(host.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Shown over another activity, the screen leaves the first one and its old React instance
     * ends.
     */
    @Test
    public void theScreenMovesToAnotherActivity() throws Exception {
        launch();
        // The screen's React instance manager is fetched by reflection before the move, so the
        // test can check afterwards that it was torn down.
        Field field = ComplianceService.getInstance().mMainView.getClass().getDeclaredField("mReactInstanceManager");
        field.setAccessible(true);
        ReactInstanceManager first = (ReactInstanceManager) field.get(ComplianceService.getInstance().mMainView);
        assertTrue(componentViewShown());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // After the move the component view is no longer shown and the other activity's newest
        // content child is a ReactRootView. The first manager has no current React context.
        ComplianceService.getInstance().showView(other);
        assertFalse(componentViewShown());
        ViewGroup content = other.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ReactRootView);
        assertNull(first.getCurrentReactContext());
    }

    @Test
    public void dialogsAnswerWithTheButtonClickedAndBackLeaves() throws Exception {
        launch();
        compliance().showAlertDialog(map("{\"title\":\"Terms\",\"msg\":\"Read them\",\"buttonPositive\":\"OK\",\"buttonNegative\":\"Later\"}"), callback);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms", shadowOf(dialog).getTitle());
        // Android gives BUTTON_NEGATIVE the value -2 and BUTTON_POSITIVE the value -1, and the
        // click is delivered asynchronously, hence the wait.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the click", () -> !answers.isEmpty());
        assertEquals(List.of("buttonClicked -2"), answers);

        // After agreement, dialogs are shown through component() instead of the compliance module.
        compliance().preLaunchSuccessed();
        component().showAlertDialog(map("{\"msg\":\"Update now?\",\"buttonPositive\":\"Go\"}"), callback);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the second click", () -> answers.size() > 1);
        assertEquals(List.of("buttonClicked -2", "buttonClicked -1"), answers);

        // Pressing back on a dialog that has only a positive button finishes the host activity.
        component().showAlertDialog(map("{\"msg\":\"Leave?\",\"buttonPositive\":\"Yes\"}"), callback);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void agreementPagesSendTheirButtonsAndReportClicks() throws Exception {
        launch();
        compliance().onViewInitSuccess(true);
        // Maps each button name to its attributes, which arrive in the open event under Buttons.
        HashMap<String, HashMap<String, String>> buttons = new HashMap<>();
        buttons.put("agree", new HashMap<>());
        buttons.get("agree").put("action", "accept");
        List<String> clicks = new ArrayList<>();
        ComplianceService.getInstance().tryOpenUserAgreement(buttons, (name, action) -> clicks.add(name + " " + action));
        waitFor("the agreement page", () -> !events("COMPLIANCE_NATIVE_OPEN_USERAGREEMENT_VIEW").isEmpty());
        JSONObject opened = events("COMPLIANCE_NATIVE_OPEN_USERAGREEMENT_VIEW").get(0);
        assertEquals("accept", opened.getJSONObject("Buttons").getJSONObject("agree").getString("action"));
        // A click reported by the React side passes the button's name and action to the listener
        // given when the page was opened.
        compliance().onViewButtonClicked("agree", "accept");
        assertEquals(List.of("agree accept"), clicks);

        // Null buttons must still give an empty Buttons object in the event.
        ComplianceService.getInstance().tryOpenPrivacyPolicy(null, (name, action) -> clicks.add(name + " " + action));
        waitFor("the privacy page", () -> !events("COMPLIANCE_NATIVE_OPEN_PRIVACYPOLICY_VIEW").isEmpty());
        assertEquals(0, events("COMPLIANCE_NATIVE_OPEN_PRIVACYPOLICY_VIEW").get(0).getJSONObject("Buttons").length());
        // Closing hides the component view asynchronously, so the test waits for it.
        compliance().tryCloseView();
        waitFor("the screen to close", () -> !componentViewShown());
    }
}
