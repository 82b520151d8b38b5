/*
 * Adapts the ThinkingData analytics SDK to the xsdk InterfaceAnalytics plugin contract. The
 * constructor reads this plugin's config and runs configDeveloperInfo, which initialises a default
 * instance and optionally one named extra instance, turns on auto-tracking and registers super
 * properties, then reports the outcome through AnalyticsWrapper.onAdsResult. Calls without an
 * instance name go to the default instance through TDAnalytics. Name-taking overloads look the
 * name up in mThinkingDataTable to get the app id that TDAnalyticsAPI uses to select an instance,
 * and they drop unknown names without error. Event parameters carrying a "track_update" key are
 * sent as updatable events keyed by that value, and jDynamic is shared state that the SDK reads
 * back for each event.
 */
package com.rentatro.xsdk.thinkingdata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import com.rentatro.xsdk.AnalyticsEventId;
import com.rentatro.xsdk.InterfaceAnalytics;
import com.rentatro.xsdk.PluginHelper;
import com.rentatro.xsdk.PluginWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAdapter implements InterfaceAnalytics {

    static String LOG_TAG = "ThinkingData.AnalyticsAdapter";

    protected static void logD(String message) {
        PluginHelper.logD(LOG_TAG, message);
    }

    protected static void logI(String message) {
        PluginHelper.logI(LOG_TAG, message);
    }

    protected static void logE(String message, Exception e) {
        PluginHelper.logE(LOG_TAG, message, e);
    }

    protected static void logW(String message) {
        android.util.Log.w(LOG_TAG, message);
    }

    Activity mActivity;
    /**
     * Maps an instance name to the app id that TDAnalyticsAPI calls take to address that instance.
     * It is filled by the named instance in configDeveloperInfo and by setNewInstance, looked up
     * by every name-taking overload, and iterated by login and logout.
     */
    Hashtable<String, String> mThinkingDataTable = new Hashtable<String, String>();
    /**
     * Cached distinct id: empty until init reaches the SDK read, then refilled lazily by
     * getDistinctId while it stays empty.
     */
    String distinct_id = "";
    String plugin_version = "1.2.0";
    String plugin_name = "thinkingdata";
    /**
     * Reassigned by every constructor call, so it refers to the most recently built adapter.
     */
    static AnalyticsAdapter mInstance = null;

    /**
     * Set only after a fully successful init, so a failed configuration can be retried with new
     * devInfo, while any call after success returns at once.
     */
    boolean isInited = false;

    public AnalyticsAdapter(Context context) {
        // The context must be an Activity; any other Context fails here with ClassCastException
        // before any SDK setup.
        mActivity = (Activity) context;
        mInstance = this;
        // Init runs inside the constructor with this plugin's config (name "thinkingdata"). Field
        // initialisers such as jDynamic have already run at this point, so the dynamic-property
        // handler registered during init never sees a null object.
        Hashtable<String, String> developerInfo = PluginWrapper.getPluginConfig(getPluginName());
        configDeveloperInfo(developerInfo);
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {

        if (isInited) {
            return;
        }
        // Only the presence of the "id" and "url" keys is checked, not whether they are empty; if
        // either is missing, InitFail is reported and isInited stays false.
        if (!devInfo.containsKey("id") || !devInfo.containsKey("url")) {
            com.rentatro.xsdk.AnalyticsWrapper.onAdsResult(this, com.rentatro.xsdk.AnalyticsWrapper.RESULT_CODE_InitFail, "thinkingData id or url is empty");
            return;
        }
        try {
            String app_id = devInfo.get("id");
            String server_url = devInfo.get("url");
            TDConfig config = TDConfig.getInstance(mActivity, app_id, server_url);
            // Debug mode and SDK logging turn on only when "debug" is exactly "true"; a value such
            // as "TRUE" keeps normal mode.
            if (devInfo.containsKey("debug") && devInfo.get("debug").equals("true")) {
                config.setMode(TDConfig.ModeEnum.DEBUG);
                TDAnalytics.enableLog(true);
            }
            TDAnalytics.init(config);
            // Read right after init so getDistinctId normally needs no second SDK call.
            distinct_id = TDAnalytics.getDistinctId();


            // An optional second instance: for instanceName "B" the keys "idB" and "urlB" are
            // read, that instance is initialised, and "B" is mapped to the idB value so the named
            // overloads can reach it. The debug mode is copied over, but SDK logging is not
            // enabled a second time.
            String instanceName = devInfo.get("instanceName");
            if (instanceName != null && instanceName.isEmpty() == false) {
                String id_instance = devInfo.get("id" + instanceName);
                String url_instance = devInfo.get("url" + instanceName);

                TDConfig config_instance = TDConfig.getInstance(mActivity, id_instance, url_instance);
                if (devInfo.containsKey("debug") && devInfo.get("debug").equals("true")) {
                    //测试模式
                    config_instance.setMode(TDConfig.ModeEnum.DEBUG);
                }
                TDAnalytics.init(config_instance);
                mThinkingDataTable.put(instanceName, id_instance);
            }

            //集成默认自动采集事件
            TDAnalytics.enableAutoTrack(
                    1 | //启动
                            32 | //安装
                            8 | //页面浏览
                            4 | //点击
                            16 | //崩溃
                            2 , //退出
                    (autoTrackEventType, properties) -> {
                        // Auto-track callback that supplies extra properties for each auto-tracked
                        // event. The type code selects a JSON string from
                        // DefaultProperties.getDefaultEvents: 32 uses app_install, 1 app_start, 4
                        // app_click, 16 app_crash, 2 app_end and 8 app_view_screen. A missing
                        // entry yields an empty object, and unparsable JSON also returns an empty
                        // object rather than throwing into the SDK.
                        try {
                            JSONObject jsonEvent = new JSONObject();
                            Hashtable<String,String> defaultEvents = DefaultProperties.getDefaultEvents();
                            if (autoTrackEventType == 32 && defaultEvents.containsKey("app_install")) {
                                jsonEvent = new JSONObject(defaultEvents.get("app_install"));
                            }
                            if (autoTrackEventType == 1 && defaultEvents.containsKey("app_start")) {
                                jsonEvent = new JSONObject(defaultEvents.get("app_start"));
                            }
                            if (autoTrackEventType == 4 && defaultEvents.containsKey("app_click")) {
                                jsonEvent = new JSONObject(defaultEvents.get("app_click"));
                            }
                            if (autoTrackEventType == 16 && defaultEvents.containsKey("app_crash")) {
                                jsonEvent = new JSONObject(defaultEvents.get("app_crash"));
                            }
                            if (autoTrackEventType == 2 && defaultEvents.containsKey("app_end")) {
                                jsonEvent = new JSONObject(defaultEvents.get("app_end"));
                            }
                            if (autoTrackEventType == 8 && defaultEvents.containsKey("app_view_screen")) {
                                jsonEvent = new JSONObject(defaultEvents.get("app_view_screen"));
                            }
                            return jsonEvent;
                        } catch (JSONException e) {
                            return new JSONObject();
                        }

                    });
            TDAnalytics.trackFragmentAppViewScreen();
            // The handler returns the live jDynamic object rather than a snapshot, so keys later
            // added by setDynamicSuperProperties, setSharedProperties or
            // setSharedPropertiesWithJsonString appear on events tracked afterwards without
            // registering again.
            TDAnalytics.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
                @Override
                public JSONObject getDynamicSuperProperties() {
                    return jDynamic;
                }
            });
            //设置公共属性（预设属性）
            Hashtable<String,Object> superProperties = new Hashtable<String,Object>();
            //APP id
            if(devInfo.containsKey("appId") && !devInfo.get("appId").isEmpty()){
                // The devInfo keys appId, area, appType and appName become the snake_case
                // properties app_id, area, app_type and app_name; missing or empty values are
                // skipped.
                superProperties.put("app_id",devInfo.get("appId"));
            }
            //area
            if(devInfo.containsKey("area") && !devInfo.get("area").isEmpty()){
                superProperties.put("area",devInfo.get("area"));
            }
            //APP type
            if(devInfo.containsKey("appType") && !devInfo.get("appType").isEmpty()){
                superProperties.put("app_type",devInfo.get("appType"));
            }
            //APP name
            if(devInfo.containsKey("appName") && !devInfo.get("appName").isEmpty()){
                superProperties.put("app_name",devInfo.get("appName"));
            }
            //获取spm
            String spm = getSpm();
            // APP_SPM from the manifest meta-data takes precedence. devInfo "appSpm" is used only
            // when the meta-data gives an empty result, and if neither is present "spm" is still
            // set, to "".
            if(spm.equals("")){
                if(devInfo.containsKey("appSpm") && !devInfo.get("appSpm").isEmpty()){
                    spm = devInfo.get("appSpm");
                }
            }
            superProperties.put("spm",spm);
            // Default properties are copied last, so a key such as "area" stored there overrides
            // the value taken from devInfo.
            if (DefaultProperties.getDefaultProperties() != null && DefaultProperties.getDefaultProperties().isEmpty() == false) {
                Hashtable<String,String> defaultProperties = DefaultProperties.getDefaultProperties();
                Set<String> propertyKey = defaultProperties.keySet();
                for (String key :propertyKey) {
                    superProperties.put(key,defaultProperties.get(key));
                }
            }
            if(superProperties.isEmpty() == false){
                setSuperProperties(superProperties);
            }

            isInited = true;
            // Success is reported only after every step has run. An exception at any earlier step
            // reports InitFail with the exception text instead and leaves isInited false.
            com.rentatro.xsdk.AnalyticsWrapper.onAdsResult(this, com.rentatro.xsdk.AnalyticsWrapper.RESULT_CODE_InitSuccess, "thinkingdata init success");
        } catch (Exception e) {
            com.rentatro.xsdk.AnalyticsWrapper.onAdsResult(this, com.rentatro.xsdk.AnalyticsWrapper.RESULT_CODE_InitFail, e.toString());
        }
    }

    /**
     * Returns the APP_SPM string from the application meta-data. A failed lookup, a missing
     * meta-data bundle or a missing key all give "", so the caller can compare with "" without a
     * null check.
     */
    private String getSpm() {
        String code = "";
        try {
            ApplicationInfo appInfo = mActivity
                    .getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                code = appInfo.metaData.getString("APP_SPM");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (code == null) {
            return "";
        }
        return code;
    }

    /**
     * Returns the cached id and asks the SDK again only while the cache is empty, for example when
     * init stopped before reading the id.
     */
    public String getDistinctId() {
        if (distinct_id.isEmpty()) {
            distinct_id = TDAnalytics.getDistinctId();
        }
        return distinct_id;
    }

    @Override
    public AnalyticsEventId getEventIdList() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void setSessionContinueMillis(int millis) {

    }

    @Deprecated
    @Override
    public void setDefaultProperties(Hashtable<String, String> properties) {
        // Writes straight to the default instance's super properties through a JSONObject built
        // from the table, just as setSuperProperties does for Object values.
        JSONObject object = new JSONObject(properties);
        TDAnalytics.setSuperProperties(object);
    }

    @Override
    public void login(String opid) {
        // Logs in the default instance first, then every registered named instance with the same
        // account id, so all instances attribute events to one account.
        TDAnalytics.login(opid);
        if(!mThinkingDataTable.isEmpty() && mThinkingDataTable.size() > 0){
            for (String instanceName : mThinkingDataTable.keySet()) {
                TDAnalyticsAPI.login(opid,mThinkingDataTable.get(instanceName));
            }
        }
    }

    @Override
    public void logout() {
        // Mirrors login: the default instance first, then every registered named instance.
        TDAnalytics.logout();
        if(!mThinkingDataTable.isEmpty() && mThinkingDataTable.size() > 0){
            for (String instanceName : mThinkingDataTable.keySet()) {
                TDAnalyticsAPI.logout(mThinkingDataTable.get(instanceName));
            }
        }
    }

    @Override
    public void logError(String errorId, String message) {
    }

    @Override
    public void reportLogEvent(String eventId, Hashtable<String, Object> eventParams) {
        // When eventParams holds "track_update", its value becomes the updatable-event id and the
        // key is removed so it is not sent as a property. For example,
        // {"track_update":"o1","lvl":3} sends the event with property lvl and update id "o1";
        // without that key the event is a plain track.
        JSONObject object = new JSONObject(eventParams);
        if(object.has("track_update")){
            String updatableEventId = null;
            try {
                updatableEventId = object.get("track_update").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            object.remove("track_update");
            TDUpdatableEventModel updatableEvent = new TDUpdatableEventModel(eventId, object, updatableEventId);
            TDAnalytics.track(updatableEvent);
        }else{
            TDAnalytics.track(eventId,object);
        }
    }

    @Override
    public void reportLogEvent(String eventId, Hashtable<String, Object> eventParams, int eventNumber) {
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        // getMethods lists public methods, including inherited ones, and compares names only. So
        // "logEvent" or even "toString" returns true whatever the parameter types, while a
        // non-public or unknown name returns false.
        Method[] methods = AnalyticsAdapter.class.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    //多实例set
    @Override
    public void setNewInstance(String name, String appId, String serverUrl) {
        // Initialises another instance through the SDK's context overload and registers name →
        // appId. Reusing a name replaces its mapping, so later named calls go to the new app id.
        TDAnalytics.init(mActivity, appId, serverUrl);
        mThinkingDataTable.put(name,appId);
    }

    //多实例统计
    public void logEvent(String name, String event) {
        // A null, empty or unregistered name is dropped without error.
        if (name == null || name.isEmpty()) {
            return;
        }
        if(!mThinkingDataTable.containsKey(name)){
            return;
        }
        TDAnalyticsAPI.track(event, mThinkingDataTable.get(name));
    }

    public void logEvent(String name, String eventId, Hashtable<String, String> params) {
        if (name == null || name.isEmpty()) {
            return;
        }
        if(!mThinkingDataTable.containsKey(name)){
            return;
        }
        try {
            // Same "track_update" handling as reportLogEvent, but sent to the named instance; any
            // failure is only logged.
            JSONObject object = new JSONObject(params);
            if(object.has("track_update")){
                String updatableEventId = object.get("track_update").toString();
                object.remove("track_update");
                TDUpdatableEventModel updatableEvent = new TDUpdatableEventModel(eventId, object, updatableEventId);
                TDAnalyticsAPI.track(updatableEvent, mThinkingDataTable.get(name));
            }else{
                TDAnalyticsAPI.track(eventId, object, mThinkingDataTable.get(name));
            }
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    @Override
    public void logEvent(String eventId) {
        // Plain track on the default instance with no properties.
        TDAnalytics.track(eventId);
    }

    @Deprecated
    @Override
    public void logEvent(String eventId, Hashtable<String, String> params, int eventNumber) {
    }

    @Deprecated
    @Override
    public void logEvent(String eventId, Hashtable<String, String> params) {

        try {
            // Default-instance version of the named overload above; a conversion or tracking
            // failure is only logged.
            JSONObject object = new JSONObject(params);
            if(object.has("track_update")){
                String updatableEventId = object.get("track_update").toString();
                object.remove("track_update");
                TDUpdatableEventModel updatableEvent = new TDUpdatableEventModel(eventId, object, updatableEventId);
                TDAnalytics.track(updatableEvent);
            }else{
                TDAnalytics.track(eventId,object);
            }
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    @Deprecated
    @Override
    public void purchaseLogEvent(Hashtable<String, String> eventParams) {
    }

    @Deprecated
    @Override
    public void purchaseLogEvent(String eventId, Hashtable<String, String> eventParams) {
    }

    @Override
    public void reportPurchaseEvent(Hashtable<String, Object> eventParams) {
    }

    @Override
    public void reportPurchaseEvent(String eventId, Hashtable<String, Object> eventParams) {
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {
    }

    public void logTimedEventBegin(String name, String eventId) {
        // Starts a timer in the named instance. It is closed by logTimedEventEnd with the same
        // name and eventId, and unknown names are ignored on both sides.
        if(name == null || name.isEmpty() || !mThinkingDataTable.containsKey(name)){
            return;
        }
        TDAnalyticsAPI.timeEvent(eventId, mThinkingDataTable.get(name));
    }

    public void logTimedEventEnd(String name, String eventId){
        if(name == null || name.isEmpty() || !mThinkingDataTable.containsKey(name)){
            return;
        }
        TDAnalyticsAPI.track(eventId, mThinkingDataTable.get(name));
    }

    @Override
    public void logTimedEventBegin(String eventId) {
        // Pairs with logTimedEventEnd: both use the default instance and the same eventId, and the
        // end call is a plain track of that event.
        TDAnalytics.timeEvent(eventId);
    }

    @Override
    public void logTimedEventEnd(String eventId) {
        TDAnalytics.track(eventId);
    }

    @Deprecated
    @Override
    public void setSharedProperties(String distinctId, Hashtable<String, String> properties) {
        // Entries are merged into jDynamic, with an existing key overwritten, so they attach to
        // later events through the dynamic handler registered at init.
        Set<Map.Entry<String, String>> propertySet = properties.entrySet();
        for (Map.Entry<String, String> entry : propertySet) {
            try {
                jDynamic.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared dynamic super properties. Although declared here, it is initialised before any
     * constructor body runs. Keys only accumulate or get overwritten; nothing in this class
     * removes one.
     */
    JSONObject jDynamic = new JSONObject();

    @Override
    public void setSuperProperties(Hashtable<String, Object> properties) {
        // Replaces the default instance's static super properties with this table, converted to
        // JSON.
        JSONObject propertyObjects = new JSONObject(properties);
        TDAnalytics.setSuperProperties(propertyObjects);
    }

    @Override
    public void setDynamicSuperProperties(Hashtable<String, Object> properties) {
        // Merges into the same jDynamic object as setSharedProperties, so both feed the one
        // dynamic handler.
        Set<Map.Entry<String, Object>> propertySet = properties.entrySet();
        for (Map.Entry<String, Object> entry : propertySet) {
            try {
                jDynamic.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSharedPropertiesWithJsonString(String sProperties) {
        try {
            // The input must be a JSON object string whose keys are merged into jDynamic. A parse
            // failure is logged and changes nothing, but a failure partway through the loop leaves
            // the keys already merged.
            JSONObject properties = new JSONObject(sProperties);
            Iterator<?> propertyKeys = properties.keys();
            while (propertyKeys.hasNext()) {
                String key = (String) propertyKeys.next();
                jDynamic.put(key, properties.get(key));
            }
        } catch (Exception e) {
            logE("Exception in setSharedPropertiesWithJsonString", e);
        }
    }

    @Override
    public void logEventWithJsonString(String name, String eventId, String sParams) {
        // Named-instance JSON-string variant: the same name checks as logEvent(name, ...), then
        // the "track_update" split before tracking in that instance.
        if (name == null || name.isEmpty()) {
            return;
        }
        if(!mThinkingDataTable.containsKey(name)){
            return;
        }
        try {
            JSONObject object = new JSONObject(sParams);
            if(object.has("track_update")) {
                String updatableEventId = object.getString("track_update");
                object.remove("track_update");

                TDUpdatableEventModel updatableEvent = new TDUpdatableEventModel(eventId, object, updatableEventId);
                TDAnalyticsAPI.track(updatableEvent,mThinkingDataTable.get(name));
            }else {
                TDAnalyticsAPI.track(eventId, object, mThinkingDataTable.get(name));
            }
        } catch (Exception e) {
            logE("Exception in logEventWithJsonString", e);
        }

    }

    @Override
    public void logEventWithJsonString(String eventId, String sParams) {
        // Default-instance variant: sParams must parse as a JSON object, and any failure is only
        // logged, so nothing is sent.
        try {
            JSONObject object = new JSONObject(sParams);
            if(object.has("track_update")) {
                String updatableEventId = object.getString("track_update");
                object.remove("track_update");

                TDUpdatableEventModel updatableEvent = new TDUpdatableEventModel(eventId, object, updatableEventId);
                TDAnalytics.track(updatableEvent);
            }else {
                TDAnalytics.track(eventId, object);
            }
        } catch (Exception e) {
            logE("Exception in logEventWithJsonString", e);
        }

    }

    public void logEventWithJsonString(Hashtable<String, Object> parameters) {
        try {
            // Both "eventId" and "eventParam" are required; otherwise nothing is sent. The values
            // are stringified, so eventParam must be JSON object text or a JSONObject whose
            // toString gives it.
            if (parameters.containsKey("eventId") && parameters.containsKey("eventParam")) {
                String eventId = String.valueOf(parameters.get("eventId"));
                String sParams = String.valueOf(parameters.get("eventParam"));

                JSONObject object = new JSONObject(sParams);

                if(object.has("track_update")) {
                    String updatableEventId = object.getString("track_update");
                    object.remove("track_update");
                    TDUpdatableEventModel updatableEvent = new TDUpdatableEventModel(eventId, object, updatableEventId);
                    TDAnalytics.track(updatableEvent);
                }else {
                    TDAnalytics.track(eventId, object);
                }

            }

        } catch (Exception e) {
            logE("Exception in logEventWithJsonString", e);
        }
    }

    @Override
    public void sendAdRevenue(String adNetworkName, Hashtable<String, Object> properties) {

    }

    public void setUserProperties(String name, String action, Hashtable<String, Object> properties) {
        // The properties become a JSON object, and their keys a list that only USER_UNSET uses:
        // that action removes those keys by name and ignores their values.
        JSONObject object = new JSONObject();

        List keyList = new ArrayList<>();

        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                try {
                    object.put(entry.getKey(), entry.getValue());
                    keyList.add(entry.getKey());
                } catch (JSONException e) {
                    logE("Exception in setUserProperties", e);
                }
            }
        }
        // A null, empty or unregistered name returns without sending anything.
        if(name == null || name.isEmpty() || !mThinkingDataTable.containsKey(name)){
            return;
        }
        // action must match one of the AnalyticsWrapper constants, and any other string does
        // nothing. A null action throws NullPointerException from the string switch, and
        // USER_DELETE ignores the properties.
        switch (action) {
            case AnalyticsWrapper.USER_SET_ONCE:
                TDAnalyticsAPI.userSetOnce(object,mThinkingDataTable.get(name));
                break;
            case AnalyticsWrapper.USER_SET:
                TDAnalyticsAPI.userSet(object,mThinkingDataTable.get(name));
                break;
            case AnalyticsWrapper.USER_APPEND:
                TDAnalyticsAPI.userAppend(object,mThinkingDataTable.get(name));
                break;
            case AnalyticsWrapper.USER_UNIQ_APPEND:
                TDAnalyticsAPI.userUniqAppend(object,mThinkingDataTable.get(name));
                break;
            case AnalyticsWrapper.USER_ADD:
                TDAnalyticsAPI.userAdd(object,mThinkingDataTable.get(name));
                break;
            case AnalyticsWrapper.USER_UNSET:
                String[] keysStr = (String[])keyList.toArray(new String[]{});
                logD(Arrays.toString(keysStr));
                TDAnalyticsAPI.userUnset(mThinkingDataTable.get(name), keysStr);
                break;
            case AnalyticsWrapper.USER_DELETE:
                TDAnalyticsAPI.userDelete(mThinkingDataTable.get(name));
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserProperties(String action, Hashtable<String, Object> properties) {
        // Default-instance counterpart of the named overload, with the same conversion and the
        // same action dispatch.
        JSONObject object = new JSONObject();

        List keyList = new ArrayList<>();

        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                try {
                    object.put(entry.getKey(), entry.getValue());
                    keyList.add(entry.getKey());
                } catch (JSONException e) {
                    logE("Exception in setUserProperties", e);
                }
            }
        }

        switch (action) {
            case AnalyticsWrapper.USER_SET_ONCE:
                TDAnalytics.userSetOnce(object);
                break;
            case AnalyticsWrapper.USER_SET:
                TDAnalytics.userSet(object);
                break;
            case AnalyticsWrapper.USER_APPEND:
                TDAnalytics.userAppend(object);
                break;
            case AnalyticsWrapper.USER_UNIQ_APPEND:
                TDAnalytics.userUniqAppend(object);
                break;
            case AnalyticsWrapper.USER_ADD:
                TDAnalytics.userAdd(object);
                break;
            case AnalyticsWrapper.USER_UNSET:
                TDAnalytics.userUnset((String[]) keyList.toArray(new String[]{}));
                break;
            case AnalyticsWrapper.USER_DELETE:
                TDAnalytics.userDelete();
                break;
            default:
                break;
        }
    }

    @Override
    public void sendAdRevenue(Hashtable<String, Object> properties) {
        try {
            JSONObject object = new JSONObject();
            // Only AdMob revenue passes: channel must be exactly "Admob" or "admob". A missing
            // channel or any other value returns silently.
            if (!properties.containsKey("channel") || String.valueOf(properties.get("channel")).equals("Admob") == false && String.valueOf(properties.get("channel")).equals("admob") == false) {
                return;
            }
            if (properties.containsKey("value")) {
                // The value is parsed as a whole number of micros and scaled by 10^-6, so
                // "1500000" becomes 1.5. A decimal string such as "1.5" throws
                // NumberFormatException, which the catch below swallows, so the event is not sent.
                double value = Long.valueOf(properties.get("value").toString()).longValue() * 0.000001D;
                object.put("kms_ad_value", value);
            }
            if (properties.containsKey("adType")) {
                String value = properties.get("adType").toString();
                object.put("kms_ad_type", value);
            }
            if (properties.containsKey("adInstanceId")) {
                String value = properties.get("adInstanceId").toString();
                object.put("kms_ad_instance_id", value);
            }
            if (properties.containsKey("adId")) {
                String value = properties.get("adId").toString();
                object.put("kms_ad_id", value);
            }
            if (properties.containsKey("precisionType")) {
                Object value = properties.get("precisionType");
                object.put("kms_ad_value_precision_type", value);
            }
            if (properties.containsKey("currencyCode")) {
                Object value = properties.get("currencyCode");
                object.put("kms_ad_value_currency_code", value);
            }
            // Forwarded as JSON text to the default-instance logEventWithJsonString, so a
            // "track_update" key can never appear here.
            String eventId = "kms_get_ad_value";
            logEventWithJsonString(eventId, object.toString());
        } catch (Exception e) {
            Log.d("Thinkingdata", e.toString());
        }
    }

    @Override
    public void startSession(String sessionId) {
        // NO-OP

    }

    @Override
    public void stopSession() {
        // NO-OP

    }


    @Override
    public void setUserInfo(Hashtable<String, String> properties) {
        // NO-OP

    }

    @Override
    public String getSDKVersion() {
        // Fixed string reported as the SDK version; it is not read from the SDK.
        return "3.0.2";
    }

    @Override
    public String getPluginVersion() {
        return plugin_version;
    }

    @Override
    public String getPluginName() {
        return plugin_name;
    }

    @Override
    public void logEventWithDuration(JSONObject json) {

    }

    @Override
    public void logEventWithLabel(JSONObject json) {

    }

    @Override
    public void logEventWithDurationLabel(JSONObject json) {

    }

    @Override
    public void logEventWithDurationParams(JSONObject json) {

    }

    @Override
    public void logTimedEventWithLabelBegin(JSONObject json) {

    }

    @Override
    public void logTimedEventWithLabelEnd(JSONObject json) {

    }

    @Override
    public void logTimedKVEventBegin(JSONObject json) {

    }

    @Override
    public void logTimedKVEventEnd(JSONObject json) {

    }

}
