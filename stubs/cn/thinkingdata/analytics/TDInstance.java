/*
 * Records go to the console with plain keys, where the ThinkingData SDK writes #-prefixed keys
 * such as #event_name, #distinct_id and #duration, adds #time and preset properties, and uploads
 * them.
 */
package cn.thinkingdata.analytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One project of the ThinkingData stand-in: it keeps the ids and properties and prints, as JSON,
 * every event and user operation it would send to the receiver.
 */
class TDInstance {
    final TDConfig mConfig;
    /**
     * A new random id for each instance, whereas the SDK keeps its distinct id across launches.
     */
    final String mDistinctId = UUID.randomUUID().toString();
    String mAccountId = "";
    final JSONObject mSuperProperties = new JSONObject();
    TDAnalytics.TDDynamicSuperPropertiesHandler mDynamicHandler;
    private final Map<String, Long> mTimedEvents = new HashMap<>();

    TDInstance(TDConfig config) {
        mConfig = config;
    }

    void timeEvent(String eventName) {
        mTimedEvents.put(eventName, System.currentTimeMillis());
    }

    void track(String type, String eventName, String eventId, JSONObject properties) {
        JSONObject merged = new JSONObject();
        putAll(merged, mSuperProperties);
        if (mDynamicHandler != null) {
            putAll(merged, mDynamicHandler.getDynamicSuperProperties());
        }
        putAll(merged, properties);
        Long start = mTimedEvents.remove(eventName);
        try {
            if (start != null) {
                merged.put("duration", (System.currentTimeMillis() - start) / 1000.0);
            }
            JSONObject record = record(type, merged).put("event", eventName);
            send(eventId == null ? record : record.put("eventId", eventId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void user(String type, JSONObject properties) {
        try {
            send(record(type, properties));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject record(String type, JSONObject properties) throws JSONException {
        return new JSONObject()
                .put("type", type)
                .put("appId", mConfig.mAppId)
                .put("distinctId", mDistinctId)
                .put("accountId", mAccountId)
                .put("properties", properties == null ? new JSONObject() : properties);
    }

    private void send(JSONObject record) throws JSONException {
        if (mConfig.mMode == TDConfig.ModeEnum.DEBUG) {
            // Marked, as debug mode sends each record to the receiver's checking endpoint.
            record.put("debug", true);
        }
        TDAnalytics.sentRecords.add(record);
        System.out.println("[ThinkingData -> " + mConfig.mServerUrl + "] " + record);
    }

    private static void putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        try {
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void setSuperProperties(JSONObject properties) {
        putAll(mSuperProperties, properties);
    }
}
