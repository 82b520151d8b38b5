/*
 * Runs the compliance consent step at app start and bridges it to a React Native view held by
 * MainView. initComplianceService decides, from a saved SharedPreferences flag and the module's
 * "auto" parameter, whether to report success at once or show the consent view, either in
 * ComplianceActivity or in place. onSuccessed then saves the outcome, notifies the registered
 * ComplianceActionCallback and, in auto mode, CoreWrapper. Native-to-view traffic goes as named
 * events through ComplianceReactEventModule, and events queued with setEvent are sent when
 * initSuccessed(true) is called. The class is used as a lazily created singleton whose activity,
 * view and callback fields every method shares, so initComplianceService must run before the view
 * methods.
 */
package com.rentatro.kms.compliance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.compliance.logdog.ComplianceAttribute;
import com.rentatro.kms.compliance.logdog.LogdogProxy;
import com.rentatro.kms.compliance.module.ComplianceReactEventModule;
import com.rentatro.kms.compliance.view.MainView;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.kms.logdog.LogdogLevel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceService{
    public static final String VERSION = "1.0.0";

    /**
     * Built with no looper argument when the class loads, so posted work runs on the thread that
     * loaded the class.
     */
    private static Handler handler = new Handler();
    /**
     * Holds the callback of the most recent tryOpenUserAgreement or tryOpenPrivacyPolicy call;
     * each call replaces it.
     */
    private ComplianceClickCallback mClickCallback;

    static ComplianceService mComplianceService;
    private boolean isInitSuccess = false;
    Activity mActivity;
    /**
     * When set, this activity owns alert dialogs in place of mActivity and is finished by
     * tryCloseView.
     */
    Activity mComplianceActivity;
    MainView mMainView;

    private LogdogProxy mLogdogProxy = new LogdogProxy();
    /**
     * Pending events keyed by name, so a second setEvent with the same name replaces the first.
     */
    private HashMap<String, WritableMap> events = new HashMap<>();

    private ComplianceActionCallback mCallback;
    /**
     * True unless the "auto" module parameter turns it off; when false, consent is reported as
     * passed without showing any view and CoreWrapper is not notified.
     */
    boolean isAuto = true;

    public static ComplianceService getInstance() {
        // Created on the first call and reused afterwards.
        if (mComplianceService == null) {
            mComplianceService = new ComplianceService();
        }
        return mComplianceService;
    }

    public void setComplianceActivity(Activity activity) {
        mComplianceActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     *
     * 初始化
     * @param activity
     */
    public void initComplianceService(Activity activity){
        try {
            ComplianceAttribute log
                    = ComplianceAttribute.Builder.newBuilder(LogdogLevel.INFO, VERSION)
                    .setOperation("initComplianceService")
                    .build();
            mLogdogProxy.log(log);

            mActivity = activity;
            // The saved "ComplianceSuccessed" flag, written by onSuccessed, lets an earlier
            // successful consent skip the view on later launches.
            SharedPreferences preferences = activity.getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
            boolean isSuccessed = preferences.getBoolean("ComplianceSuccessed", false);

            // The view is built before any branch because onSuccessed, reached in the skip branch,
            // calls mMainView.removeListener.
            mMainView = new MainView(activity);
            mMainView.initCompliance(activity);

            JSONObject moduleParams = CoreWrapper.getModuleParams("compliance");
            // Missing module params, or an "auto" value that is not a boolean, keep the default.
            if (moduleParams != null && moduleParams.has("auto")) {
                isAuto = moduleParams.optBoolean("auto", isAuto);
            }

            // Example: a saved flag of true, or auto set to false, reports success at once; only
            // with the flag false and auto true is the consent view shown.
            if (isSuccessed || isAuto == false) {
                onSuccessed(true);
            } else {
                // The "useComplianceActivity" parameter picks between hosting the view in
                // ComplianceActivity and showing it on the given activity.
                boolean useComplianceActivity = getBooleanParam("useComplianceActivity");
                if (useComplianceActivity) {
                    activity.startActivity( new Intent(activity,
                            ComplianceActivity.class));
                } else {
                    init(activity);
                }

                // This records that the view was launched, not that the user agreed; the outcome
                // comes later through onSuccessed.
                log = ComplianceAttribute.Builder.newBuilder(LogdogLevel.INFO, VERSION)
                        .setOperation("initComplianceSucceed")
                        .build();
                mLogdogProxy.log(log);
            }
        } catch (Exception e) {
            // Any exception during setup is reduced to an error log entry and is not passed on to
            // the caller.
            ComplianceAttribute log = ComplianceAttribute.Builder.newBuilder(LogdogLevel.ERROR, VERSION)
                    .setOperation("initComplianceFail")
                    .build();
            mLogdogProxy.log(log);
        }
    }

    public void log(ComplianceAttribute log) {
        mLogdogProxy.log(log);
    }

    public void init(Activity activity){
        showView(activity);
    }

    public void tryCloseView(){
        // A short-lived thread only posts the work, so closing the view and finishing
        // ComplianceActivity happen on the handler's thread.
        Thread t = new Thread( new Runnable() {
            @Override
            public void run() {
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        /*关闭view*/
                        mMainView.tryCloseView();

                        if (mComplianceActivity != null) {
                            mComplianceActivity.finish();
                        }
                    }
                });
            }
        });
        t.start();
    }

    public void tryExitApp(){
        // Finishes the main activity and then ends the process with status 0.
        mActivity.finish();
        System.exit(0);
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public void initSuccessed(boolean initSuccess) {
        isInitSuccess = initSuccess;

        // Queued events are sent only on success; they stay in the map until clearEvents is
        // called.
        if (isInitSuccess) {
            ReactContext ctx = getCurrentReactContext();
            ComplianceReactEventModule.sendEvents(ctx, events);
        }
    }

    public void setCallback(ComplianceActionCallback callback) {
        mCallback = callback;
    }

    public void onSuccessed(boolean successed) {
        // The callback receives code 1 for success and 2 for failure; when no callback is set, the
        // rest still runs.
        if(mCallback != null){
            if (successed) {
                mCallback.onComplianceResult(1, "Compliance Successed");
            } else {
                mCallback.onComplianceResult(2, "Compliance Failed");
            }
        }

        SharedPreferences preferences = mActivity.getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A false result is saved as well, so the next initComplianceService shows the view again;
        // commit writes synchronously before the CoreWrapper notice.
        editor.putBoolean("ComplianceSuccessed", successed);
        editor.commit();

        callbackCoreWrapper(successed);
        mMainView.removeListener();

        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", successed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ComplianceAttribute log = ComplianceAttribute.Builder.newBuilder(LogdogLevel.INFO, VERSION)
                .setOperation("onSuccessed")
                .setInfo(json)
                .build();
        mLogdogProxy.log(log);
    }

    public void callbackCoreWrapper(boolean successed){
        try {
            if (isAuto) {
                // CoreWrapper.prelaunchFinish(boolean) is found by reflection and called on a new
                // instance made through its no-argument constructor; in non-auto mode this step is
                // skipped.
                Method method = CoreWrapper.class.getDeclaredMethod("prelaunchFinish",boolean.class);
                method.invoke(CoreWrapper.class.newInstance(), successed);
            }
        } catch (NoSuchMethodException e) {
            // Each reflection failure prints a trace and is not rethrown, so onSuccessed goes on
            // to remove the listener and log.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public ReactContext getCurrentReactContext() {
        return mMainView.getCurrentReactContext();
    }

    public void setEvent(String event, WritableMap params) {
        events.put(event, params);
    }

    public void clearEvents() {
        events.clear();
    }

    /**
     * Returns false when module params are missing, the key is absent, or getBoolean rejects the
     * value; it accepts a boolean or the text "true" or "false".
     */
    public boolean getBooleanParam(String key) {
        JSONObject moduleParams = CoreWrapper.getModuleParams("compliance");
        if (moduleParams == null) {
            return false;
        }

        if(moduleParams.has(key)) {
            try {
                return moduleParams.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return false;
    }

    public WritableMap getParams(){
        WritableMap writableMap = Arguments.createMap();
        JSONObject moduleParams = CoreWrapper.getModuleParams("compliance");

        if (moduleParams == null) {
            return writableMap;
        }

        // Only the permission list is logged; it is still copied into the result by the loop below
        // like any other key.
        if (moduleParams.has("permissionList")) {
            try {
                JSONObject json = new JSONObject();
                JSONArray permissions = moduleParams.getJSONArray("permissionList");
                json.put("permissionList", permissions);
                ComplianceAttribute log = ComplianceAttribute.Builder.newBuilder(LogdogLevel.INFO, VERSION)
                        .setInfo(json)
                        .build();
                mLogdogProxy.log(log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each value is read with getString, so non-string values are turned into text; a key
        // whose read fails is skipped and the loop moves on.
        Iterator<String> keys = moduleParams.keys();
        while(keys.hasNext()){
            try {
                String key = keys.next();
                String value = moduleParams.getString(key);
                writableMap.putString(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return writableMap;
    }

    public WritableMap getKmsConfig(){
        WritableMap writableMap = Arguments.createMap();
        HashMap kmsConfig = CoreWrapper.getKmsConfig();

        if (kmsConfig == null || kmsConfig.size() <= 0) {
            return writableMap;
        }

        Set<String> set = kmsConfig.keySet();
        for (String key : set) {
            // Each value is cast to String, so the map must hold only strings; the "" prefix turns
            // a null value into the text "null".
            String value = "" + (String) kmsConfig.get(key);
            writableMap.putString(key, value);
        }

        return writableMap;
    }

    /**
     * Reply keys are "left", "bottom", "right" and "top" in dp, "sp" as text, and "angle" in
     * degrees, for example 90 for Surface.ROTATION_90.
     */
    public String getAdaptiveInfo(Activity activity){
        String replyStr = getSafeOffsetAsDP(activity);
        float fs = getSP(activity);

        JSONObject replyJson = null;
        try {
            replyJson = new JSONObject(replyStr);
            replyJson.put("sp", String.valueOf(fs));

            Display display = activity.getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            if (rotation == Surface.ROTATION_90) {
                replyJson.put("angle", 90);
            } else if (rotation == Surface.ROTATION_180) {
                replyJson.put("angle", 180);
            } else if (rotation == Surface.ROTATION_270) {
                replyJson.put("angle", 270);
            } else if (rotation == Surface.ROTATION_0) {
                replyJson.put("angle", 0);
            }
        } catch (Exception e) {
            // On failure only a toast is shown.
            Toast.makeText(activity, "User:setAdaptiveInfo Failed", Toast.LENGTH_SHORT).show();
        }

        return replyJson.toString();

    }

    private String getSafeOffsetAsDP(Activity activity) {
        String offsetStr = getSafeOffset(activity);

        JSONObject reply = null;
        try {
            reply = new JSONObject(offsetStr);
            // Each inset is divided by screen density; for example, a 96 px top inset at density
            // 3.0 becomes 32.0.
            double left = reply.getDouble("left");
            left = pxToDip(activity,left);
            reply.put("left", left);

            double bottom = reply.getDouble("bottom");
            bottom = pxToDip(activity,bottom);
            reply.put("bottom", bottom);

            double right = reply.getDouble("right");
            right = pxToDip(activity,right);
            reply.put("right", right);

            double top = reply.getDouble("top");
            top = pxToDip(activity,top);
            reply.put("top", top);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (reply != null) {
            return reply.toString();
        }

        // Returned only when the inset text could not be parsed at all.
        return "{'left':0,'bottom':0,'right':0,'top':0}";
    }

    private String getSafeOffset(Activity activity) {
        // Zero insets are the default answer for every early return below.
        JSONObject reply = new JSONObject();
        try {
            reply.put("left", 0);
            reply.put("bottom", 0);
            reply.put("right", 0);
            reply.put("top", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        View decorView = activity.getWindow().getDecorView();

        WindowInsets windowInsets = decorView.getRootWindowInsets();
        // Root insets are null while the decor view is not attached to a window.
        if (windowInsets == null) {
            return reply.toString();
        }

        // DisplayCutout exists only from API 28, so older devices report zero insets.
        if (Build.VERSION.SDK_INT < 28) {
            return reply.toString();
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (null == displayCutout) {
            return reply.toString();
        }

        try {
            // These safe insets are in pixels; getSafeOffsetAsDP converts them.
            reply.put("left", displayCutout.getSafeInsetLeft());
            reply.put("bottom", displayCutout.getSafeInsetBottom());
            reply.put("right", displayCutout.getSafeInsetRight());
            reply.put("top", displayCutout.getSafeInsetTop());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reply.toString();
    }

    public double pxToDip(Context context, double pxValue) {
        // Example: 90 px at density 2.5 gives 36.0 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public float getSP(Activity activity) {
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // scaledDensity includes the user's font-size setting, so it can exceed density.
        return dm.scaledDensity;
    }

    public void showPayAgreementView(Activity activity) {
        // Unlike showView, this always replaces the stored activity with the one given.
        mActivity = activity;
        // The open event is sent before the view is shown, so the React side knows which page to
        // present.
        WritableMap msg = Arguments.createMap();
        ComplianceReactEventModule.sendEvent(getCurrentReactContext(),
                "COMPLIANCE_NATIVE_OPEN_PAYAGREEMENT_VIEW", msg);

        mMainView.showView(mActivity);
    }

    public void showView(Activity activity){
        // Keeps the first activity stored and uses the new one only when none is set yet.
        if (mActivity == null) {
            mActivity = activity;
        }

        WritableMap msg = Arguments.createMap();
        ComplianceReactEventModule.sendEvent(getCurrentReactContext(),
                "COMPLIANCE_NATIVE_OPEN_COMPLIANCE_VIEW", msg);

        mMainView.showView(activity);
    }

    public void showAlertDialog(HashMap map, final Callback callback) {
        AlertDialog.Builder alertDialog;
        if (mComplianceActivity != null) {
            alertDialog = new AlertDialog.Builder(mComplianceActivity);
        } else {
            alertDialog = new AlertDialog.Builder(mActivity);
        }

        // Missing or empty title, message or button labels are simply left out of the dialog.
        final String title = (String) map.get("title");
        if (title != null && !title.isEmpty()) {
            alertDialog.setTitle(title);
        }

        final String msg = (String) map.get("msg");
        if (msg != null && !msg.isEmpty()) {
            alertDialog.setMessage(msg);
        }

        final String buttonPositive = (String) map.get("buttonPositive");
        final String buttonNegative = (String) map.get("buttonNegative");
        final String buttonNeutral = (String) map.get("buttonNeutral");
        // All buttons share one listener that reports Android's button constant, such as -1 for
        // positive and -2 for negative, as the second callback argument.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke("buttonClicked", which);
            }
        };
        if (buttonPositive != null && !buttonPositive.isEmpty()) {
            alertDialog.setPositiveButton(buttonPositive, listener);
        }
        if (buttonNegative != null && !buttonNegative.isEmpty()) {
            alertDialog.setNegativeButton(buttonNegative, listener);
        }
        if (buttonNeutral != null && !buttonNeutral.isEmpty()) {
            alertDialog.setNeutralButton(buttonNeutral, listener);
        }

        AlertDialog dialog= alertDialog.create();
        // Touching outside does not close the dialog; a button or the back key is needed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                // Back finishes mActivity even when the dialog belongs to the compliance activity;
                // returning false leaves the key event to default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    mActivity.finish();
                    dialog.dismiss();
                }

                return false;
            }
        });
        dialog.show();

    }

    public void tryOpenUserAgreement(final HashMap<String, HashMap<String, String>> buttons, ComplianceClickCallback callback) {
        mClickCallback = callback;

        // The work is posted through the shared handler, so the event and view run on the
        // handler's thread after this method returns.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap msg = Arguments.createMap();
                        WritableMap btnMap = Arguments.createMap();
                        // Each button name maps to a map of action names to string values; a null
                        // buttons map sends an empty "Buttons" map.
                        if (buttons != null) {
                            for (String btnName : buttons.keySet()) {
                                HashMap<String, String> btn = buttons.get(btnName);
                                WritableMap actionMap = Arguments.createMap();
                                for (String action : btn.keySet()) {
                                    actionMap.putString(action, btn.get(action));
                                }
                                btnMap.putMap(btnName, actionMap);
                            }
                        }
                        msg.putMap("Buttons", btnMap);
                        ComplianceReactEventModule.sendEvent(getCurrentReactContext(),
                                "COMPLIANCE_NATIVE_OPEN_USERAGREEMENT_VIEW", msg);

                        /*弹出界面*/
                        mMainView.showView(mActivity);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Same flow as tryOpenUserAgreement but sends the privacy-policy event name.
     */
    public void tryOpenPrivacyPolicy(final HashMap<String, HashMap<String, String>> buttons, ComplianceClickCallback callback) {
        mClickCallback = callback;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap msg = Arguments.createMap();
                        WritableMap btnMap = Arguments.createMap();
                        if (buttons != null) {
                            for (String btnName : buttons.keySet()) {
                                HashMap<String, String> btn = buttons.get(btnName);
                                WritableMap actionMap = Arguments.createMap();
                                for (String action : btn.keySet()) {
                                    actionMap.putString(action, btn.get(action));
                                }
                                btnMap.putMap(btnName, actionMap);
                            }
                        }
                        msg.putMap("Buttons", btnMap);

                        ComplianceReactEventModule.sendEvent(getCurrentReactContext(),
                                "COMPLIANCE_NATIVE_OPEN_PRIVACYPOLICY_VIEW", msg);

                        /*弹出界面*/
                        mMainView.showView(mActivity);
                    }
                });
            }
        });
        t.start();
    }

    public void onViewButtonClicked(String btnName, String action) {
        // Clicks arriving before any tryOpen call has stored a callback are dropped.
        if (mClickCallback == null) {
            return;
        }

        mClickCallback.onBtnClicked(btnName, action);
    }
}
