package com.rentatro.kms.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rentatro.kms.compliance.ComplianceService;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.logdog.LogdogService;
import com.rentatro.xsdk.PluginWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Starts the KMS modules for the host activity, serves the settings of assets/kms/kmsPkgs.json
 * and forwards the activity lifecycle to the listeners the modules register.
 */
public class CoreWrapper {
    private static final String TAG = "CoreWrapper";

    /**
     * "kmsConfig" and "modules" of kmsPkgs.json; empty until initAllModules has read the file.
     */
    private static JSONObject sKmsConfig = new JSONObject();
    private static JSONObject sModuleSettings = new JSONObject();
    private static String sModulesDynamicBundlePath = "";

    /**
     * A listener added twice is kept once, so a view that registers again is not called twice.
     */
    private static final Set<ActivityListener> sListeners = new CopyOnWriteArraySet<>();
    private static final List<ModuleBaseInterface> sModules = new ArrayList<>();

    /**
     * The component starts before compliance: it loads the xsdk plugins, which compliance's
     * result callback already reaches when a stored consent or auto off answers at once. Modules
     * listed in kmsPkgs.json with a className follow, then compliance.
     */
    public static void initAllModules(Activity activity) {
        readKmsPkgs(activity);
        LogdogService.getInstance().initLogdogService(activity);
        ComponentService.getInstance().initComponentService(activity);
        for (Iterator<String> names = sModuleSettings.keys(); names.hasNext(); ) {
            JSONObject module = sModuleSettings.optJSONObject(names.next());
            String className = module == null ? "" : module.optString("className");
            if (!className.isEmpty()) {
                loadModule(className, activity);
            }
        }
        ComplianceService.getInstance().initComplianceService(activity);
    }

    private static void readKmsPkgs(Context context) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("kms/kmsPkgs.json")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            JSONObject kmsPkgs = new JSONObject(text.toString());
            sKmsConfig = kmsPkgs.optJSONObject("kmsConfig") == null ? new JSONObject() : kmsPkgs.getJSONObject("kmsConfig");
            sModuleSettings = kmsPkgs.optJSONObject("modules") == null ? new JSONObject() : kmsPkgs.getJSONObject("modules");
        } catch (Exception e) {
            Log.e(TAG, "kms/kmsPkgs.json wasn't read.", e);
        }
    }

    private static void loadModule(String className, Activity activity) {
        try {
            Object module = Class.forName(className).getDeclaredConstructor(Context.class).newInstance(activity);
            if (module instanceof ModuleBaseInterface) {
                sModules.add((ModuleBaseInterface) module);
            }
        } catch (Exception e) {
            Log.e(TAG, "Module " + className + " wasn't loaded.", e);
        }
    }

    /**
     * ComplianceService calls this by reflection, on a new instance, once the compliance screen
     * has an answer; every module hears of it.
     */
    public void prelaunchFinish(boolean successed) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("isSuccess", String.valueOf(successed));
        for (ModuleBaseInterface module : sModules) {
            module.sendCoreEvent("prelaunchFinish", eventParams);
        }
    }

    /**
     * The params of one module, or null when kmsPkgs.json gives it none.
     */
    public static JSONObject getModuleParams(String moduleName) {
        JSONObject module = sModuleSettings.optJSONObject(moduleName);
        return module == null ? null : module.optJSONObject("params");
    }

    public static HashMap<String, String> getKmsConfig() {
        HashMap<String, String> kmsConfig = new HashMap<>();
        for (Iterator<String> keys = sKmsConfig.keys(); keys.hasNext(); ) {
            String key = keys.next();
            kmsConfig.put(key, sKmsConfig.optString(key));
        }
        return kmsConfig;
    }

    public static String getSPM() {
        return ComponentService.getInstance().getSpm();
    }

    public static String getChannel() {
        return PluginWrapper.getAppChannel();
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getModulesDynamicBundlePath() {
        return sModulesDynamicBundlePath;
    }

    public static void setModulesDynamicBundlePath(String path) {
        sModulesDynamicBundlePath = path;
    }

    public static void addListener(ActivityListener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(ActivityListener listener) {
        sListeners.remove(listener);
    }

    public static void onResume() {
        for (ActivityListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (ActivityListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onRestart() {
        for (ActivityListener listener : sListeners) {
            listener.onRestart();
        }
    }

    public static void onStop() {
        for (ActivityListener listener : sListeners) {
            listener.onStop();
        }
    }

    public static void onDestroy() {
        for (ActivityListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityListener listener : sListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ActivityListener listener : sListeners) {
            listener.onNewIntent(intent);
        }
    }
}
