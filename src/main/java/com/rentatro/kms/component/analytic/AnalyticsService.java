/*
 * Sends events to the analytics plugins from AgentManager, filtered by an optional allow-list of
 * plugin keys read from the analytics module configuration. initAnalyticService fills that list.
 * While the list is empty every registered plugin receives each event, and once it holds names
 * only the listed plugins do. logEvent turns a map into JSON text and hands it to
 * logEventWithJson, which calls each plugin directly.
 */
package com.rentatro.kms.component.analytic;

import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsService {

    /**
     * Created lazily on the first getInstance call and shared afterwards, so the allow-list
     * persists between calls.
     */
    private static AnalyticsService mAnalyticsService = null;

    /**
     * An empty list means no filtering.
     */
    private List<String> supportSDKList = new ArrayList<String>();

    public static AnalyticsService getInstance() {
        if (mAnalyticsService == null) {
            mAnalyticsService = new AnalyticsService();
        }

        return mAnalyticsService;
    }

    public void initAnalyticService() {
        // Any failure, such as a missing analyticsSDK array, is swallowed and leaves the list
        // unchanged; calling this again appends the names a second time, which does not change the
        // result of contains checks.
        JSONObject jsonObject = CoreWrapper.getModuleParams("analytics");
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("analyticsSDK");

            for (int i = 0; i < jsonArray.length(); i++) {
                supportSDKList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
        }
    }

    public void logEvent(String event, HashMap<String, Object> params) {
        // A null or empty event name, or a null or empty parameter map, drops the event without
        // logging anything.
        if (event != null && !event.isEmpty() && params != null && !params.isEmpty()) {
            JSONObject jsonParams = new JSONObject();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                try {
                    // A value that JSON rejects is printed and its key left out, and the remaining
                    // keys are still sent.
                    jsonParams.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logEventWithJson(event, jsonParams.toString());
        }
    }

    public void logEventWithJson(String event, String paramsJsonString) {

        Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (analyticsPlugins.size() > 0) {
            for (Object key : analyticsPlugins.keySet()) {

                // For example, with the list holding only "A", a plugin keyed "B" is skipped; with
                // an empty list no plugin is skipped.
                if (supportSDKList.size() > 0 && !supportSDKList.contains(key))
                    continue;

                InterfaceAnalytics analyticsPlugin = analyticsPlugins.get(key);
                if (analyticsPlugin != null)
                    analyticsPlugin.logEventWithJsonString(event, paramsJsonString);
            }
        }
    }

    public void logEventWithJson(String event, String paramJsonString, String logType) {
        Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (analyticsPlugins.size() > 0) {
            for (Object key : analyticsPlugins.keySet()) {

                // Applies the same filter as the two-argument version and passes logType to the
                // plugin's three-argument overload.
                if (supportSDKList.size() > 0 && !supportSDKList.contains(key))
                    continue;

                InterfaceAnalytics analyticsPlugin = analyticsPlugins.get(key);
                if (analyticsPlugin != null)
                    analyticsPlugin.logEventWithJsonString(event, paramJsonString, logType);
            }

        }

    }

    /**
     * Wraps the event as {"eventId": event, "eventParams": parsed params}, e.g. "buy" with {"n":1}
     * gives {"eventId":"buy","eventParams":{"n":1}}; text that is not a JSON object is printed and
     * "" is returned.
     */
    private String individualData(String event, String paramJsonString) {
        String individualData = "";
        try {
            JSONObject jsonObject = new JSONObject(paramJsonString);
            if (jsonObject != null) {
                JSONObject individualJsonObject = new JSONObject();
                individualJsonObject.put("eventId", event);
                individualJsonObject.put("eventParams", jsonObject);
                individualData = individualJsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return individualData;
    }
}
