/*
 * Sends analytics calls from the Unity side to the analytics plugins registered with AgentManager;
 * each call takes a JSON string with eventType, xsdkName and eventParam. A non-empty xsdkName
 * selects that one plugin, and an empty one selects all of them. logEvent and the timed-event
 * methods resolve their targets first, then dispatch on the UI thread over a cloned table.
 * setUserProperties and setSharedProperties instead filter the registry inline on the caller's
 * thread. After checking isSupportFunction, they call the plugin method through reflection.
 */
package com.rentatro.kms.bridge.plugins;

import android.app.Activity;

import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceAnalytics;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPlugin extends PluginBase{
    public static final String PluginName = "analytics";
    private Activity mActivity = null;
    public void initPlugin(Activity activity)
    {
        mActivity = activity;
        init();
    }
    private void init()
    {
        
    }

    /**
     * Nothing happens without eventType. Once eventType is present, xsdkName and eventParam must
     * be present too: otherwise getString throws, the catch below swallows the error, and nothing
     * is logged.
     */
    public void logEvent(final String data){
        try {
            JSONObject json = new JSONObject(data);
            if(json.has("eventType")) {
                String eventType = json.getString("eventType");
                String xsdkName = json.getString("xsdkName");
                // events is never filled here, so any plugin reached through the table-based
                // logEvent receives an empty table. The event's parameters travel only as the
                // eventParam string.
                Hashtable<String, String> events = new Hashtable<>();
                String eventParam = json.getString("eventParam");

                Hashtable<String, InterfaceAnalytics> analyticsPlugins = new Hashtable<>();
                // A named plugin that is not registered ends the call silently; it does not fall
                // back to all plugins.
                if(!xsdkName.isEmpty()) {
                    InterfaceAnalytics analyticsPlugin = AgentManager.getInstance().getAnalyticsPlugin(xsdkName);
                    if(analyticsPlugin != null) {
                        analyticsPlugins.put(xsdkName,analyticsPlugin);
                    }else
                        return;
                }
                else
                    analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();

                if (!analyticsPlugins.isEmpty()) {
                    // The UI-thread lambda loops over a shallow clone of the table, so it walks a
                    // snapshot of the targets as they stood here. The plugin objects themselves
                    // are shared, not copied.
                    Hashtable<String, InterfaceAnalytics> finalAnalyticsPlugins = (Hashtable<String, InterfaceAnalytics>) analyticsPlugins.clone();
                    Hashtable<String, String> finalEvents = (Hashtable<String, String>) events.clone();
                    UnityPlayer.currentActivity.runOnUiThread(() -> {
                        Set<String> keys = finalAnalyticsPlugins.keySet();
                        for (String key : keys) {
                            InterfaceAnalytics plugin = finalAnalyticsPlugins.get(key);
                            // Only the keys Adjust and adjust, or an empty eventParam, take the
                            // table-based logEvent; all other plugins get the raw JSON string.
                            // Example: eventParam {"level":"3"} with plugins Adjust and X gives
                            // Adjust logEvent(eventType, {}) and X
                            // logEventWithJsonString(eventType, "{\"level\":\"3\"}").
                            if(key.equals("Adjust") || key.equals("adjust") ||eventParam.isEmpty())
                                plugin.logEvent(eventType,finalEvents);
                            else {
                                logEventWithJson(plugin,eventType, eventParam);
                            }
                        }
                    });
                }
            }
        }catch(Exception e) {
            // This catch covers parsing and target resolution only. Exceptions thrown inside the
            // posted lambda happen later on the UI thread and are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * Calls logEventWithJsonString by reflection only on plugins that report support for it.
     * getDeclaredMethod searches only the plugin's own concrete class, so an inherited method is
     * not found and ends in the printed NoSuchMethodException. Unsupported plugins silently
     * receive nothing.
     */
    private void logEventWithJson(InterfaceAnalytics analyticsPlugin, String eventName, String params){
        try {
            if (analyticsPlugin.isSupportFunction("logEventWithJsonString")) {
                Method logEventWithJsonString = analyticsPlugin.getClass().getDeclaredMethod("logEventWithJsonString", String.class, String.class);
                logEventWithJsonString.invoke(analyticsPlugin,eventName,params);
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike logEvent, eventParam is optional here, but xsdkName is still required. When present,
     * eventParam must be a JSON object and is parsed into events, yet only eventType reaches the
     * plugins.
     */
    public void logTimedEventBegin(final String data) {
        try {
            JSONObject json = new JSONObject(data);
            if(json.has("eventType")) {
                String eventType = json.getString("eventType");
                String xsdkName = json.getString("xsdkName");
                Hashtable<String, String> events = new Hashtable<>();
                if(json.has("eventParam")) {
                    String eventParam = json.getString("eventParam");
                    // A malformed eventParam throws here and aborts the call before any plugin is
                    // reached.
                    JSONObject jsonObject = new JSONObject(eventParam);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        events.put(key, jsonObject.getString(key));
                    }
                }

                Hashtable<String, InterfaceAnalytics> analyticsPlugins = new Hashtable<>();

                if(!xsdkName.isEmpty()) {
                    InterfaceAnalytics analyticsPlugin = AgentManager.getInstance().getAnalyticsPlugin(xsdkName);
                    if(analyticsPlugin != null) {
                        analyticsPlugins.put(xsdkName,analyticsPlugin);
                    }else
                        return;
                }
                else
                    analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();

                // Target resolution is the same as in logEvent: an unknown xsdkName has already
                // returned, an empty one took every registered plugin, and an empty result
                // dispatches nothing.
                if (!analyticsPlugins.isEmpty()) {
                    Hashtable<String, InterfaceAnalytics> finalAnalyticsPlugins = (Hashtable<String, InterfaceAnalytics>) analyticsPlugins.clone();
                    UnityPlayer.currentActivity.runOnUiThread(() -> {
                        Set<String> keys = finalAnalyticsPlugins.keySet();
                        for (String key : keys) {
                            InterfaceAnalytics plugin = finalAnalyticsPlugins.get(key);
                            plugin.logTimedEventBegin(eventType);
                        }
                    });
                }
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as logTimedEventBegin but calls logTimedEventEnd. A begin and end pair reach the same
     * plugins only if both carry the same xsdkName and the registry is unchanged in between.
     */
    public void logTimedEventEnd(final String data) {
        try {
            JSONObject json = new JSONObject(data);
            if(json.has("eventType")) {
                String eventType = json.getString("eventType");
                String xsdkName = json.getString("xsdkName");
                Hashtable<String, String> events = new Hashtable<>();
                if(json.has("eventParam")) {
                    String eventParam = json.getString("eventParam");
                    JSONObject jsonObject = new JSONObject(eventParam);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        events.put(key, jsonObject.getString(key));
                    }
                }

                Hashtable<String, InterfaceAnalytics> analyticsPlugins = new Hashtable<>();
                if(!xsdkName.isEmpty()) {
                    InterfaceAnalytics analyticsPlugin = AgentManager.getInstance().getAnalyticsPlugin(xsdkName);
                    if(analyticsPlugin != null) {
                        analyticsPlugins.put(xsdkName,analyticsPlugin);
                    }else
                        return;
                }
                else
                    analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();

                if (!analyticsPlugins.isEmpty()) {
                    Hashtable<String, InterfaceAnalytics> finalAnalyticsPlugins = (Hashtable<String, InterfaceAnalytics>) analyticsPlugins.clone();
                    UnityPlayer.currentActivity.runOnUiThread(() -> {
                        Set<String> keys = finalAnalyticsPlugins.keySet();
                        for (String key : keys) {
                            InterfaceAnalytics plugin = finalAnalyticsPlugins.get(key);
                            plugin.logTimedEventEnd(eventType);
                        }
                    });
                }
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the caller's thread and reaches the plugin named by xsdkName, or every registered
     * plugin when xsdkName is empty or missing. An unknown name does nothing, as does a missing
     * eventType.
     */
    public void setUserProperties(final String data) {
        try {
            Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();

            JSONObject json = new JSONObject(data);
            if(json.has("eventType")) {
                String eventType = json.getString("eventType");
                String xsdkName = json.has("xsdkName")? json.getString("xsdkName"):"";
                String eventParam = json.has("eventParam")? json.getString("eventParam"):"";
                if(!analyticsPlugins.isEmpty()) {
                    for(Object key:analyticsPlugins.keySet()) {
                        if (xsdkName.isEmpty() || xsdkName.equals(key)) {
                            InterfaceAnalytics plugin = analyticsPlugins.get(key);
                            if (plugin.isSupportFunction("setUserProperties")) {
                                Hashtable<String, String> events = new Hashtable<>();
                                JSONObject jsonParams;
                                // Without eventParam, the whole request becomes the property
                                // source. Example: {"eventType":"user","xsdkName":"","age":"20"}
                                // yields {eventType=user, age=20}; xsdkName is dropped only
                                // because its value is empty.
                                if (eventParam.isEmpty()) {
                                    jsonParams = new JSONObject(data);
                                } else {
                                    jsonParams = new JSONObject(eventParam);
                                }
                                Iterator<String> iterator = jsonParams.keys();
                                while (iterator.hasNext()) {
                                    String iteratorKey = iterator.next();
                                    // Keys with an empty-string value are skipped. The has check
                                    // always passes, because every key comes from the object's own
                                    // iterator. The table is rebuilt for each supporting plugin.
                                    if (jsonParams.has(iteratorKey) && !jsonParams.getString(iteratorKey).isEmpty()) {
                                        events.put(iteratorKey, jsonParams.getString(iteratorKey));
                                    }
                                }
                                // The reflected method takes (String, Hashtable), and eventType
                                // goes in as the first argument. An exception on one plugin leaves
                                // the loop through the outer catch, so any remaining plugins are
                                // skipped.
                                Method setUserProperties = plugin.getClass().getDeclaredMethod("setUserProperties",String.class,Hashtable.class);
                                setUserProperties.invoke(plugin,eventType, events);
                            }
                        }
                    }
                }
            }
        }catch(NoSuchMethodException | IllegalAccessException | InvocationTargetException | JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same selection and property building as setUserProperties, but eventType is neither
     * required nor read, so any parsable request reaches the plugins. The plugin method's first
     * argument is always the empty string.
     */
    public void setSharedProperties(final String data) {
        try {
            Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();

            JSONObject json = new JSONObject(data);
            String xsdkName = json.has("xsdkName")? json.getString("xsdkName"):"";
            String eventParam = json.has("eventParam")? json.getString("eventParam"):"";

            if(!analyticsPlugins.isEmpty()) {
                for(Object key:analyticsPlugins.keySet()) {
                    if(xsdkName.isEmpty() || xsdkName.equals(key)) {
                        InterfaceAnalytics plugin = analyticsPlugins.get(key);
                        if (plugin.isSupportFunction("setSharedProperties")) {
                            Hashtable<String, String> events = new Hashtable<>();
                            JSONObject jsonParams;
                            // With no eventParam, every non-empty top-level field of the request
                            // becomes a shared property, a non-empty xsdkName included.
                            if (eventParam.isEmpty()) {
                                jsonParams = new JSONObject(data);
                            } else {
                                jsonParams = new JSONObject(eventParam);
                            }
                            Iterator<String> iterator = jsonParams.keys();
                            while (iterator.hasNext()) {
                                String iteratorKey = iterator.next();
                                if (jsonParams.has(iteratorKey) && !jsonParams.getString(iteratorKey).isEmpty()) {
                                    events.put(iteratorKey, jsonParams.getString(iteratorKey));
                                }
                            }
                            Method setSharedProperties = plugin.getClass().getDeclaredMethod("setSharedProperties", String.class, Hashtable.class);
                            setSharedProperties.invoke(plugin, "", events);
                        }
                    }
                }
            }
        }catch(NoSuchMethodException | IllegalAccessException | InvocationTargetException | JSONException e) {
            e.printStackTrace();
        }
    }
}
