/*
 * Contract of an xsdk analytics plugin adapter: setup and plugin info, sessions, user identity and
 * properties, event logging, timed events, and purchase and ad-revenue reports. Events can be
 * logged as Hashtables, JSON strings or JSONObjects. Callers can query isSupportFunction and
 * isValid.
 */
package com.rentatro.xsdk;

import java.util.Hashtable;

import org.json.JSONObject;

public interface InterfaceAnalytics {

    /**
     * Interface fields are implicitly public static final, so this is a constant shared by every
     * implementation and readable without an instance.
     */
    public static int PluginType = 0x002;

    /* Common */
    public void configDeveloperInfo(Hashtable<String, String> devInfo);
    public String getSDKVersion();
    public String getPluginName();
    public String getPluginVersion();
    public void setDebugMode(boolean isDebugMode);

    public boolean isSupportFunction(String functionName);
    public boolean isValid();
    public AnalyticsEventId getEventIdList();

    /* Session */
    public void startSession(String sessionId);
    public void stopSession();
    public void setSessionContinueMillis(int millis);
    public void setCaptureUncaughtException(boolean isEnabled);

    /* User */
    public void login(String opid);
    public void logout();
    public void setUserInfo(Hashtable<String, String> properties);
    /**
     * Unlike setUserInfo, values here are Objects and an action string goes with them.
     */
    public void setUserProperties(String action, Hashtable<String, Object> properties);

    /* Properties */
    public void setDefaultProperties(Hashtable<String, String> properties);
    /**
     * Super properties take Object values, while setDefaultProperties takes only strings.
     */
    public void setSuperProperties(Hashtable<String, Object> properties);
    public void setDynamicSuperProperties(Hashtable<String, Object> properties);
    public void setSharedProperties(String distinctId, Hashtable<String, String> properties);
    public void setSharedPropertiesWithJsonString(String sProperties);
    public void setNewInstance(String name, String appId, String serverUrl);

    /* Events */
    public void logError(String errorId, String message);
    public void logEvent(String eventId);
    /**
     * The overloads add a parameter table and then an event count to the bare event id.
     */
    public void logEvent(String eventId, Hashtable<String, String> params);
    public void logEvent(String eventId, Hashtable<String, String> params, int eventNumber);
    public void logEventWithJsonString(String eventId, String sParams);
    public void logEventWithJsonString(String name, String eventId, String sParams);
    /**
     * reportLogEvent follows logEvent but takes Object-valued parameters and an optional event
     * count.
     */
    public void reportLogEvent(String eventId, Hashtable<String, Object> eventParams);
    public void reportLogEvent(String eventId, Hashtable<String, Object> eventParams, int eventNumber);
    public void logTimedEventBegin(String eventId);
    public void logTimedEventEnd(String eventId);

    /**
     * The JSON variants carry their event id, label, duration or parameters inside the object.
     */
    public void logEventWithDuration(JSONObject json);
    public void logEventWithLabel(JSONObject json);
    public void logEventWithDurationLabel(JSONObject json);
    public void logEventWithDurationParams(JSONObject json);
    public void logTimedEventWithLabelBegin(JSONObject json);
    public void logTimedEventWithLabelEnd(JSONObject json);
    public void logTimedKVEventBegin(JSONObject json);
    public void logTimedKVEventEnd(JSONObject json);

    /* Purchases and revenue */
    public void purchaseLogEvent(Hashtable<String, String> eventParams);
    public void purchaseLogEvent(String eventId, Hashtable<String, String> eventParams);
    public void reportPurchaseEvent(Hashtable<String, Object> eventParams);
    public void reportPurchaseEvent(String eventId, Hashtable<String, Object> eventParams);
    /**
     * Ad revenue takes Object properties, optionally keyed by an ad network name.
     */
    public void sendAdRevenue(Hashtable<String, Object> properties);
    public void sendAdRevenue(String adNetworkName, Hashtable<String, Object> properties);
}
