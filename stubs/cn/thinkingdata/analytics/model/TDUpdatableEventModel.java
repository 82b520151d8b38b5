package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData SDK's updatable event: a later event with the same event id
 * updates the earlier one's properties.
 */
public class TDUpdatableEventModel {
    public final String mEventName;
    public final JSONObject mProperties;
    public final String mEventId;

    public TDUpdatableEventModel(String eventName, JSONObject properties, String eventId) {
        mEventName = eventName;
        mProperties = properties;
        mEventId = eventId;
    }
}
