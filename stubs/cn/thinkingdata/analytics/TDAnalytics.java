package cn.thinkingdata.analytics;

import android.content.Context;

import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData analytics SDK's default-instance entry point. Nothing is sent to
 * a receiver: each event or user operation is printed and kept in sentRecords.
 */
public class TDAnalytics {
    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    public interface TDAutoTrackEventHandler {
        JSONObject getAutoTrackEventProperties(int type, JSONObject properties);
    }

    /**
     * Every record printed so far, oldest first.
     */
    public static final List<JSONObject> sentRecords = new CopyOnWriteArrayList<>();

    static final Map<String, TDInstance> sInstances = new LinkedHashMap<>();
    private static TDInstance sDefault;

    /**
     * The first project initialised is the default one; a later init of the same app id keeps
     * the running instance.
     */
    public static void init(TDConfig config) {
        TDInstance instance = sInstances.get(config.mAppId);
        if (instance == null) {
            instance = new TDInstance(config);
            sInstances.put(config.mAppId, instance);
        }
        if (sDefault == null) {
            sDefault = instance;
        }
    }

    public static void init(Context context, String appId, String serverUrl) {
        init(TDConfig.getInstance(context, appId, serverUrl));
    }

    /**
     * Empty in this stub; ThinkingData turns its debug logging on or off.
     */
    public static void enableLog(boolean enable) {
    }

    /**
     * Does nothing here, so no automatic events are recorded, unlike ThinkingData, which tracks
     * the requested event types automatically.
     */
    public static void enableAutoTrack(int autoTrackEventType, TDAutoTrackEventHandler handler) {
    }

    /**
     * Empty in this stub; ThinkingData records view events for fragments.
     */
    public static void trackFragmentAppViewScreen() {
    }

    public static String getDistinctId() {
        return sDefault.mDistinctId;
    }

    public static void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        sDefault.mDynamicHandler = handler;
    }

    public static void setSuperProperties(JSONObject properties) {
        sDefault.setSuperProperties(properties);
    }

    public static void login(String accountId) {
        sDefault.mAccountId = accountId;
    }

    public static void logout() {
        sDefault.mAccountId = "";
    }

    public static void timeEvent(String eventName) {
        sDefault.timeEvent(eventName);
    }

    public static void track(String eventName) {
        track(eventName, new JSONObject());
    }

    public static void track(String eventName, JSONObject properties) {
        sDefault.track("track", eventName, null, properties);
    }

    public static void track(TDUpdatableEventModel model) {
        sDefault.track("track_update", model.mEventName, model.mEventId, model.mProperties);
    }

    public static void userSet(JSONObject properties) {
        sDefault.user("user_set", properties);
    }

    public static void userSetOnce(JSONObject properties) {
        sDefault.user("user_setOnce", properties);
    }

    public static void userAdd(JSONObject properties) {
        sDefault.user("user_add", properties);
    }

    public static void userAppend(JSONObject properties) {
        sDefault.user("user_append", properties);
    }

    public static void userUniqAppend(JSONObject properties) {
        sDefault.user("user_uniq_append", properties);
    }

    public static void userUnset(String... propertyNames) {
        sDefault.user("user_unset", unsetProperties(propertyNames));
    }

    public static void userDelete() {
        sDefault.user("user_del", new JSONObject());
    }

    static JSONObject unsetProperties(String[] propertyNames) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("names", new JSONArray(Arrays.asList(propertyNames)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return properties;
    }
}
