/*
 * Every method goes through on, which looks up the TDInstance kept for the app id in
 * TDAnalytics.sInstances and runs one action on it: login and logout set its mAccountId, and the
 * others pass a fixed operation name with the properties.
 */
package cn.thinkingdata.analytics;

import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData SDK's entry point that addresses a project by its app id. Calls
 * for an app id that was never initialised do nothing.
 */
public class TDAnalyticsAPI {
    private static void on(String appId, Consumer<TDInstance> call) {
        TDInstance instance = TDAnalytics.sInstances.get(appId);
        if (instance != null) {
            call.accept(instance);
        }
    }

    public static void login(String accountId, String appId) {
        on(appId, instance -> instance.mAccountId = accountId);
    }

    public static void logout(String appId) {
        on(appId, instance -> instance.mAccountId = "");
    }

    public static void timeEvent(String eventName, String appId) {
        on(appId, instance -> instance.timeEvent(eventName));
    }

    public static void track(String eventName, String appId) {
        track(eventName, new JSONObject(), appId);
    }

    public static void track(String eventName, JSONObject properties, String appId) {
        on(appId, instance -> instance.track("track", eventName, null, properties));
    }

    public static void track(TDUpdatableEventModel model, String appId) {
        on(appId, instance -> instance.track("track_update", model.mEventName, model.mEventId, model.mProperties));
    }

    public static void userSet(JSONObject properties, String appId) {
        on(appId, instance -> instance.user("user_set", properties));
    }

    public static void userSetOnce(JSONObject properties, String appId) {
        on(appId, instance -> instance.user("user_setOnce", properties));
    }

    public static void userAdd(JSONObject properties, String appId) {
        on(appId, instance -> instance.user("user_add", properties));
    }

    public static void userAppend(JSONObject properties, String appId) {
        on(appId, instance -> instance.user("user_append", properties));
    }

    public static void userUniqAppend(JSONObject properties, String appId) {
        on(appId, instance -> instance.user("user_uniq_append", properties));
    }

    public static void userUnset(String appId, String... propertyNames) {
        on(appId, instance -> instance.user("user_unset", TDAnalytics.unsetProperties(propertyNames)));
    }

    public static void userDelete(String appId) {
        on(appId, instance -> instance.user("user_del", new JSONObject()));
    }
}
