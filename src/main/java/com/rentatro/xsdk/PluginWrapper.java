/*
 * Acts as the static hub between a host activity and the SDK's plugin adapters. initAllPlugins
 * stores the context, creates the main-thread Handler and parses the asset xsdk-service.json into
 * shared tables: universal params, per-plugin params, adapter class paths and application class
 * paths. The getters expose those tables, and initPlugin and initApplcation create classes by
 * reflection from slash-separated paths, with initPlugin also filing each plugin by category in
 * sPlugins. Lifecycle calls from the activity fan out to every registered PluginListener, and
 * adapter result codes reach the game through callback, usually after a hop onto the GL thread.
 * Every field is static, so initAllPlugins (or init) must run before readAssetFile, getAppChannel
 * or initPlugin, which all depend on sContext.
 */
package com.rentatro.xsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginWrapper {
    public final static int RESULT_CODE_LOAD_SUCCESS = 0;
    public final static int RESULT_CODE_LOAD_FAIL = 1;

    /**
     * Used by runOnGLThread only when sGLSurfaceView is null; this class reads it but never
     * assigns it.
     */
    protected static Handler sGLThreadHandler;
    /**
     * Created lazily in initAllPlugins, so it is bound to the Looper of the thread that first
     * calls it; runOnMainThread prefers it over the activity.
     */
    protected static Handler sMainThreadHandler;
    protected static Context sContext;
    protected static GLSurfaceView sGLSurfaceView;

    /**
     * LinkedHashSet keeps lifecycle forwarding in registration order and ignores a listener added
     * a second time.
     */
    protected static Set<PluginListener> sListeners = new LinkedHashSet<PluginListener>();

    /**
     * Each plugin's "params" object from the config file, keyed by that plugin's key under
     * "plugins"; replaced wholesale on each analysisDeveloperInfo call.
     */
    private static Hashtable<String, JSONObject> sPluginParams = new Hashtable<String, JSONObject>();
    /**
     * Flat copy of "universalParams", shared by every plugin and returned as-is by
     * getDeveloperInfo.
     */
    private static Hashtable<String, String> sPluginConfig = new Hashtable<String, String>();
    /**
     * Maps a category name such as "Ads" or "IAP" to a vector of tables holding "PluginName" and
     * "PluginObject", filled only by setPluginMap.
     */
    private static Hashtable<String, Vector> sPlugins = new Hashtable<String, Vector>();
    private static Vector<Hashtable<String, Object>> sPluginObjects = new Vector<Hashtable<String, Object>>();

    private static InitCallback sInitCallback;
    private static ActionCallback sCallback;
    private static final String TAG = "PluginWrapper";
    private static Vector<String> sSupportPlugins = new Vector<String>();
    private static Vector<String> sSupportApplications = new Vector<String>();
    protected static String sAppChannel = null;
    private static Hashtable<String, String> sAppInfo = new Hashtable<String, String>();
    /**
     * Multi-listener set: once it holds any callback, callback() skips sCallback. A HashSet gives
     * no delivery order.
     */
    private static Set<ActionCallback> callbacks = new HashSet<ActionCallback>();
    private static boolean isNoJni = false;

    /**
     * Must run before plugin creation or asset reads because those dereference sContext. The
     * handler is created only once, so repeated calls keep the first thread binding, while the
     * config is reparsed every time.
     */
    public static void initAllPlugins(Context context) {
        sContext = context;
        if (null == sMainThreadHandler) {
            sMainThreadHandler = new Handler();
        }
        analysisDeveloperInfo();
        
    }

    /**
     * Alias of initAllPlugins with the same effect.
     */
    public static void init(Context context) {
        initAllPlugins(context);
    }

    /**
     * Once set, runOnGLThread queues work on this view's render thread instead of the handler or
     * the caller's thread.
     */
    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    /**
     * Sets only the context, without creating the main handler or parsing the config;
     * runOnMainThread then falls back to runOnUiThread on this activity.
     */
    protected static void initFromNativeActivity(Activity activity) {
        sContext = activity;
    }

    public static void setInitCallback(InitCallback initCallback) {
        sInitCallback = initCallback;
    }

    /**
     * Each call replaces the previous callback, and it is consulted only while nothing has been
     * added through addCallback.
     */
    public static void setCallback(ActionCallback callback) {
        sCallback = callback;
    }

    /**
     * Adding any callback here stops delivery to sCallback; the HashSet ignores a duplicate that
     * is equal to one already present.
     */
    public static void addCallback(ActionCallback callback) {
        callbacks.add(callback);
    }

    public static ActionCallback getCallback() {
        return sCallback;
    }

    public static void initXSDKFinish() {
        if (null != sInitCallback) {
            sInitCallback.onFinish();
        }
    }

    /**
     * Delivery rule: while the callbacks set is empty, the single sCallback gets the result. Once
     * addCallback has registered anything, only the set is notified. With neither registered, the
     * result is dropped without a log.
     */
    public static void callback(Object curAdapter, int curRet, String curMsg) {
        if (callbacks.size() <= 0) {
            if (null != sCallback) {
                sCallback.onActionResult(curAdapter, curRet, curMsg);
                return;
            }
        }
        for (ActionCallback cb : callbacks) {
            cb.onActionResult(curAdapter, curRet, curMsg);
        }
    }

    /**
     * Each lifecycle method below forwards its arguments unchanged to every listener in insertion
     * order. A listener that adds or removes listeners during dispatch changes the set
     * mid-iteration and can make the iterator throw ConcurrentModificationException.
     */
    public static void onResume() {
        for (PluginListener pl : sListeners) {
            pl.onResume();
        }
    }

    public static void onPause() {
        for (PluginListener pl : sListeners) {
            pl.onPause();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (PluginListener pl : sListeners) {
            pl.onConfigurationChanged(newConfig);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginListener pl : sListeners) {
            pl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onDestroy() {
        for (PluginListener pl : sListeners) {
            pl.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener pl : sListeners) {
            pl.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (PluginListener pl : sListeners) {
            pl.onNewIntent(intent);
        }
    }

    public static void onStop() {
        for (PluginListener pl : sListeners) {
            pl.onStop();
        }
    }

    public static void onRestart() {
        for (PluginListener pl : sListeners) {
            pl.onRestart();
        }
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(PluginListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Instantiates a class named by a path such as those from getsSupportApplications;
     * "push/PushApplication" becomes "push.PushApplication" before Class.forName. Needs an
     * accessible no-argument constructor, and returns null if the class is missing, sContext is
     * still null or construction throws.
     */
    protected static Object initApplcation(String className) {
        Log.i(TAG, "class name : ----" + className + "----");
        Class<?> applicationClass;
        try {
            applicationClass = Class.forName(className.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class " + className + " not found.");
            e.printStackTrace();
            return null;
        }
        Object application = null;
        try {
            // The context is only checked, not passed to the constructor; without it no instance
            // is created.
            Context context = getContext();
            if (context != null) {
                application = applicationClass.getDeclaredConstructor().newInstance();
            } else {
                Log.e(TAG, "Plugin " + className + " wasn't initialized.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return application;
    }

    /**
     * Same class lookup as initApplcation, but the class needs an accessible constructor taking a
     * Context, which receives sContext. A missing class, a null context or a failing constructor
     * yields null, so callers must null-check the result.
     */
    protected static Object initPlugin(String className) {
        Log.i(TAG, "class name : ----" + className + "----");
        Class<?> pluginClass;
        try {
            pluginClass = Class.forName(className.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class " + className + " not found.");
            e.printStackTrace();
            return null;
        }
        Object plugin = null;
        try {
            Context context = getContext();
            if (context != null) {
                plugin = pluginClass.getDeclaredConstructor(Context.class).newInstance(context);
                // Registration happens before setPluginMap. If it throws, the catch still returns
                // the constructed plugin, but that plugin is not filed in sPlugins.
                AgentManager.getInstance().setPlugin(plugin);

                setPluginMap(plugin);
            } else {
                Log.e(TAG, "Plugin " + className + " wasn't initialized.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return plugin;
    }

    /**
     * Reads a public field named "PluginType", which getField also finds when it is inherited, and
     * unboxes it as an Integer. A result of -1 means the field is absent, not public, null or not
     * an Integer.
     */
    protected static int getPluginType(Object plugin) {
        int pluginType = -1;
        try {
            Field field = plugin.getClass().getField("PluginType");
            pluginType = (Integer) field.get(plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginType;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Picks the first available target: the GLSurfaceView's render-thread queue, then
     * sGLThreadHandler. Otherwise r runs immediately on whatever thread called, so delivery is
     * synchronous in that case.
     */
    public static void runOnGLThread(final Runnable r) {
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(r);
        } else if (sGLThreadHandler != null) {
            sGLThreadHandler.post(r);
        } else {
            Log.i(TAG, "call back invoked on main thread");
            r.run();
        }
    }

    /**
     * Posts to sMainThreadHandler once initAllPlugins has created it. Before that it falls back to
     * Activity.runOnUiThread, which runs at once when already on the UI thread. If there is no
     * handler and the context is not an Activity, the runnable is dropped without a log.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(runnable);
        } else {
            if (sContext != null && sContext instanceof Activity) {
                ((Activity) sContext).runOnUiThread(runnable);
            }
        }
    }

    /**
     * Returns the whole asset with each line ending in '\n'. If the asset cannot be opened or
     * read, the stack trace is printed and only the text read so far is returned. sContext must
     * already be set, or getAssets throws.
     */
    private static String readAssetFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = sContext.getAssets();
        try (InputStream is = am.open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Every table is replaced with a fresh empty one before parsing, so a reparse never mixes old
     * and new entries. Callers still holding a table from an earlier getter keep the old instance.
     * An exception part-way, such as a missing "plugins" object, leaves the tables holding only
     * what was parsed up to that point. Expected shape: an optional top-level "universalParams"
     * and a "plugins" object keyed by plugin name, each entry with optional "adapters", "params"
     * and "hasApplication".
     */
    public static void analysisDeveloperInfo() {
        DocumentBuilderFactory.newInstance();
        try {
            sSupportPlugins = new Vector<String>();
            sPluginParams = new Hashtable<>();
            sPluginConfig = new Hashtable<>();
            sAppInfo = new Hashtable<String, String>();
            sSupportApplications = new Vector<String>();
            String json = readAssetFile("xsdk-service.json");
            JSONObject jsonObj = new JSONObject(json);
            JSONObject plugins = jsonObj.getJSONObject("plugins");

            if (jsonObj.has("universalParams")) {
                JSONObject universalParams = jsonObj.getJSONObject("universalParams");
                Iterator<String> keys = universalParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = universalParams.getString(key);
                    sPluginConfig.put(key, value);
                }
            }
            Iterator<String> keys = plugins.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // For example, key "push" with adapters ["PushAdapter", "PushExtra"] adds
                // "push/PushAdapter" and "push/PushExtra". This is the slash form that initPlugin
                // turns into a class name by replacing '/' with '.'.
                if (plugins.getJSONObject(key).has("adapters")) {
                    JSONArray adapters = plugins.getJSONObject(key).getJSONArray("adapters");
                    for (int j = 0; j < adapters.length(); j++) {
                        sSupportPlugins.add(key + "/" + adapters.getString(j));
                    }
                }
                if (plugins.getJSONObject(key).has("params")) {
                    JSONObject params = plugins.getJSONObject(key).getJSONObject("params");
                    sPluginParams.put(key, params);
                }
                if (plugins.getJSONObject(key).has("hasApplication")) {
                    boolean hasApplication = plugins.getJSONObject(key).getBoolean("hasApplication");
                    if (hasApplication) {
                        // Only the first character is upper-cased, so key "push" yields
                        // "push/PushApplication". An empty key would make substring(0, 1) throw
                        // and stop parsing the remaining plugins.
                        String capitalizedKey = key.substring(0, 1).toUpperCase() + key.substring(1);
                        sSupportApplications.add(key + "/" + capitalizedKey + "Application");                          
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new table on each call: universal params first, then the named plugin's params, so
     * a plugin key overrides a universal key of the same name. For example, universal
     * {"debug":"false"} plus plugin {"debug":"true"} gives "true". An unknown name returns just
     * the universal params, and a value getString cannot return is skipped with a stack trace.
     */
    public static Hashtable<String, String> getPluginConfig(String name) {
        Hashtable<String, String> pluginParams = new Hashtable<>();
        if (null != sPluginConfig) {
            for (Enumeration e = sPluginConfig.keys(); e.hasMoreElements();) {
                String next = (String) e.nextElement();
                pluginParams.put(next, sPluginConfig.get(next));
            }
            if (null != sPluginParams && sPluginParams.containsKey(name)) {
                JSONObject params = sPluginParams.get(name);
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        String value = params.getString(key);
                        pluginParams.put(key, value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return pluginParams;
    }

    /**
     * Returns the live universal-params table, not a copy, so changes by the caller affect every
     * later getPluginConfig result until the next reparse swaps in a new table.
     */
    public static Hashtable<String, String> getDeveloperInfo() {
        if (null == sPluginConfig)
            return new Hashtable<>();
        return sPluginConfig;
    }

    /**
     * Returns the live vector of "plugin/Adapter" paths in the order they were parsed, not a copy.
     */
    public static Vector<String> getSupportPlugins() {
        if (null == sSupportPlugins)
            return new Vector<String>();
        return sSupportPlugins;
    }

    public static Vector<String> getsSupportApplications() {
        if (null == sSupportApplications) {
            return new Vector<String>();
        }
        return sSupportApplications;
    }

    /**
     * Returns the live map filled by setPluginMap; it stays empty until initPlugin has created a
     * plugin that matches one of the interfaces.
     */
    public static Hashtable<String, Vector> getPlugins() {
        return sPlugins;
    }

    /**
     * Checks the adapter interfaces in a fixed order and files the plugin under the first match
     * only. An object implementing both InterfaceAds and InterfaceUser is listed only as "Ads".
     * Each entry is a fresh table holding the plugin's name and the object itself. An object
     * matching none of the interfaces is not recorded.
     */
    public static void setPluginMap(Object plugin) {
        Hashtable<String, Object> pluginTable = new Hashtable<String, Object>();
        if (plugin instanceof InterfaceAds) {
            pluginTable.put("PluginName", ((InterfaceAds) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Ads", sPluginObjects);
        } else if (plugin instanceof InterfaceAnalytics) {
            pluginTable.put("PluginName", ((InterfaceAnalytics) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Analytics", sPluginObjects);
        } else if (plugin instanceof InterfaceUser) {
            pluginTable.put("PluginName", ((InterfaceUser) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("User", sPluginObjects);
        } else if (plugin instanceof InterfaceIAP) {
            pluginTable.put("PluginName", ((InterfaceIAP) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("IAP", sPluginObjects);
        } else if (plugin instanceof InterfaceCrash) {
            pluginTable.put("PluginName", ((InterfaceCrash) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Crash", sPluginObjects);
        } else if (plugin instanceof InterfacePush) {
            pluginTable.put("PluginName", ((InterfacePush) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Push", sPluginObjects);
        } else if (plugin instanceof InterfaceService) {
            pluginTable.put("PluginName", ((InterfaceService) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Service", sPluginObjects);
        } else if (plugin instanceof InterfaceShare) {
            pluginTable.put("PluginName", ((InterfaceShare) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Share", sPluginObjects);
        } else if (plugin instanceof InterfaceRemoteConfig) {
            pluginTable.put("PluginName", ((InterfaceRemoteConfig) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("RemoteConfig", sPluginObjects);
        } else if (plugin instanceof InterfaceVerification) {
            pluginTable.put("PluginName", ((InterfaceVerification) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Verification", sPluginObjects);
        } else if (plugin instanceof InterfaceCustom) {
            pluginTable.put("PluginName", ((InterfaceCustom) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Custom", sPluginObjects);
        } else if (plugin instanceof InterfaceLbs) {
            pluginTable.put("PluginName", ((InterfaceLbs) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Lbs", sPluginObjects);
        } else if (plugin instanceof InterfaceRiskControl) {
            pluginTable.put("PluginName", ((InterfaceRiskControl) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("RiskControl", sPluginObjects);
        } else if (plugin instanceof InterfaceSocial) {
            pluginTable.put("PluginName", ((InterfaceSocial) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Social", sPluginObjects);
        } else if (plugin instanceof InterfaceVoice) {
            pluginTable.put("PluginName", ((InterfaceVoice) plugin).getPluginName());
            pluginTable.put("PluginObject", plugin);
            sPluginObjects.add(pluginTable);
            sPlugins.put("Voice", sPluginObjects);
        }
    }

    public static Hashtable<String, String> getAppInfo() {
        return sAppInfo == null ? new Hashtable<>() : sAppInfo;
    }

    public static boolean isNoJni() {
        return isNoJni;
    }

    /**
     * Resolves the distribution channel once and caches it in sAppChannel. It tries, in order, the
     * first line of a non-empty META-INF/AppChannel entry inside the installed APK, the
     * APP_CHANNEL string from manifest meta-data, and then "release". The result is never null or
     * empty after the first call, so later calls skip all I/O. sContext must be set.
     */
    public static String getAppChannel() {
        if( null != sAppChannel )
            return sAppChannel;
        String apkPath = sContext.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);

            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The entry name is matched case-insensitively. ZipEntry.getSize returns -1 when
                // the size is unknown, and this check treats that like an empty entry and skips
                // it.
                if (entryName.equalsIgnoreCase("META-INF/AppChannel") && entry.getSize() > 0) {
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                    sAppChannel = bufferReader.readLine();
                    bufferReader.close();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty first line counts as missing and falls through to the manifest lookup.
        if (sAppChannel == null || sAppChannel.equals("")) {
            ApplicationInfo ai;
            try {
                ai = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    // Bundle.getString returns null when the key is absent or not a string, which
                    // leads to the "release" default below.
                    sAppChannel = ai.metaData.getString("APP_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (sAppChannel == null || sAppChannel.equals("")) {
            sAppChannel = "release";
        }
        Log.i(TAG, "AppChannel: " + sAppChannel);
        return sAppChannel;
    }

}
