/*
 * React Native bridge module that JavaScript reaches through NativeModules to get device,
 * platform, login, payment and analytics services. Most methods hand straight off to the
 * ComponentService singleton, to PayController or to RemoteConfigService, or to plugins looked up
 * in AgentManager's tables. Methods marked isBlockingSynchronousMethod run on the JS thread and
 * return their value directly, while the others return nothing to JS and act as fire-and-forget
 * calls or callbacks. Optional plugin features are first checked with isSupportFunction and then
 * called by reflection, and each reflection failure is printed and skipped. The auth and real-name
 * callbacks first write a logdog record and only then notify ComponentService.
 */
package com.rentatro.kms.component.module;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.component.logdog.ComponentAttribute;
import com.rentatro.kms.component.pay.PayController;
import com.rentatro.kms.component.remote.config.RemoteConfigService;
import com.rentatro.kms.logdog.LogdogLevel;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceAds;
import com.rentatro.xsdk.InterfaceAnalytics;
import com.rentatro.xsdk.InterfaceIAP;
import com.rentatro.xsdk.InterfaceRiskControl;
import com.rentatro.xsdk.InterfaceService;
import com.rentatro.xsdk.InterfaceUser;
import com.rentatro.xsdk.InterfaceVerification;
import com.belsalix.module.util.deviceinfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentReactModule extends ReactContextBaseJavaModule {
    /**
     * Kept so the deviceinfo helpers can be given the application context after construction.
     */
    private Context context;
    public ComponentReactModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript finds this module under this exact name, so renaming it breaks every JS
        // caller.
        return "ComponentReactModule";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getFilesDir(){
        // Returns the absolute path of the app's private internal files directory, which is fixed
        // for each install.
        File file = getReactApplicationContext().getFilesDir();
        return file.getAbsolutePath();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceId() {
        return ComponentService.getInstance().getDeviceId();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceIDv3(){
        // The three deviceinfo id getters below all take the stored context. They are separate
        // from the ComponentService device id returned above and from the one set by setDeviceId.
        return deviceinfo.getInstance().getDeviceIDv3(context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceIDv2(){
        return deviceinfo.getInstance().getDeviceIDv2(context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getOriginalDeviceID(){
        return deviceinfo.getInstance().getOriginalDeviceID(context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSpm(){
        return ComponentService.getInstance().getSpm();
    }

    @ReactMethod
    public void setSpm(String spm){
        // Not blocking, so a getSpm call made right after this from JS is not ordered by the
        // bridge with this write.
        ComponentService.getInstance().setSpm(spm);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getModuleParams(String moduleName){
        // Returns whatever parameter map ComponentService holds for moduleName, unchanged.
        return ComponentService.getInstance().getParams(moduleName);
    }

    @ReactMethod
    public void setUserProperties(String event, String jsonStr) {
        // Every registered analytics plugin gets the same properties, but only if it reports
        // support for setUserProperties.
        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            // The lookup, the JSON parse and the call all happen inside the loop, so one plugin
            // that fails does not stop the next plugin from being tried.
            Iterator<String> iterator = plugins.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                InterfaceAnalytics plugin = plugins.get(key);
                if (plugin.isSupportFunction("setUserProperties")) {
                    try {
                        // The JSON is parsed again for each plugin. Malformed jsonStr throws
                        // JSONException here, the catch prints it, and that plugin is skipped.
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Iterator jsonKeys = jsonObject.keys();
                        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
                        // Copies each top-level JSON key into a Hashtable. For example,
                        // {"vip":3,"tag":"a"} becomes {vip=3, tag=a}, and nested objects stay as
                        // JSONObject values.
                        while (jsonKeys.hasNext()) {
                            String propertyName = jsonKeys.next().toString();
                            hashtable.put(propertyName, jsonObject.get(propertyName));
                        }
                        // getDeclaredMethod only finds methods declared on the plugin's own class,
                        // not inherited ones, so the plugin class itself must declare
                        // setUserProperties(String, Hashtable).
                        Method method = plugin.getClass().getDeclaredMethod("setUserProperties", String.class, Hashtable.class);
                        method.invoke(plugin, event, hashtable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getKmsConfig(){
        return ComponentService.getInstance().getKmsConfig();
    }

    @ReactMethod
    public void doOpenUserService() {
        // Has no effect when no service plugin is registered. See hasService for a check JS can
        // make first.
        InterfaceService iService = AgentManager.getInstance().getServicePlugin();
        if (iService != null) {
            iService.start();
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isChannelPlatform(){
        return ComponentService.getInstance().isChannelPlatform();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPluginName(){
        // Stays "" when no user plugin is registered, so JS receives an empty string rather than
        // null.
        String pluginName = "";
       InterfaceUser iUser = AgentManager.getInstance().getUserPlugin();
       if(iUser != null ){
           pluginName = iUser.getPluginName();
       }
        return  pluginName;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getChannelPlatform(){
        return ComponentService.getInstance().getChannelPlatform();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void log(ReadableMap params) {
        // Each field is optional. Missing level and operation become "", and missing submodule and
        // info stay null.
        HashMap<String, Object> hashMap = params.toHashMap();
        String level = "";
        if(hashMap.containsKey("level")){
         level = hashMap.get("level").toString();
        }
        String operation = "";
        if(hashMap.containsKey("operation")){
            operation = hashMap.get("operation").toString();
        }
        String submodule = null;
        if(hashMap.containsKey("submodule")){
            submodule = hashMap.get("submodule").toString();
        }
        JSONObject info = null;
        if(hashMap.containsKey("info")){
            info = new JSONObject();
            // The nested "info" value is cast to HashMap and copied key by key into a JSONObject.
            // A key that fails is printed and skipped, and the rest are still copied.
            HashMap<String, Object> infoMap = (HashMap<String, Object>)hashMap.get("info");
            for(String key : infoMap.keySet()){
                try {
                    info.put(key,infoMap.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // INFO is the default for an empty or unrecognised level. Matching is case-sensitive, so
        // "warn" stays INFO and only "WARN" selects WARN.
        LogdogLevel logdogLevel = LogdogLevel.INFO;
        switch (level){
            case "INFO":
                logdogLevel = LogdogLevel.INFO;
                break;
            case "ERROR":
                logdogLevel = LogdogLevel.ERROR;
                break;
            case "DEBUG":
                logdogLevel = LogdogLevel.DEBUG;
                break;
            case "WARN":
                logdogLevel = LogdogLevel.WARN;
                break;
        }
        // Each record is stamped with this module's VERSION constant before it is handed to
        // ComponentService.log.
        ComponentAttribute componentAttribute = ComponentAttribute.Builder.newBuilder(logdogLevel,ComponentService.VERSION)
                .setOperation(operation)
                .setInfo(info)
                .setSubmodule(submodule)
                .build();
        ComponentService.getInstance().log(componentAttribute);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDistinctId(){
        String distinctId = "";
        try {
        // Reads from the plugin registered under the "thinkingdata" key only. Any failure leaves
        // the result as "".
        InterfaceAnalytics plugin = AgentManager.getInstance().getAnalyticsPlugin("thinkingdata");
        if (plugin != null && plugin.isSupportFunction("getDistinctId")) {
            Method method = plugin.getClass().getDeclaredMethod("getDistinctId");
            // String.valueOf turns a null return into the four-character string "null", not "".
            distinctId = String.valueOf(method.invoke(plugin));
        }
        } catch (Exception e) {
        }
        return distinctId;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAttributeName() {
        String name = "";
        try {
            // Same pattern as getDistinctId, but this catch takes Throwable, so errors as well as
            // exceptions fall back to "".
            InterfaceAnalytics plugin = AgentManager.getInstance().getAnalyticsPlugin("thinkingdata");
            if (plugin != null && plugin.isSupportFunction("getAttributeName")) {
                Method method = plugin.getClass().getDeclaredMethod("getAttributeName");
                name = String.valueOf(method.invoke(plugin));
            }
        } catch (Throwable e) {
        }
        return name;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAttributeChannel() {
        String channel = "";
        try {
            // The plugin must declare getAttributeChannel itself, because getDeclaredMethod does
            // not search superclasses. Any failure returns "".
            InterfaceAnalytics plugin = AgentManager.getInstance().getAnalyticsPlugin("thinkingdata");
            if (plugin != null && plugin.isSupportFunction("getAttributeChannel")) {
                Method method = plugin.getClass().getDeclaredMethod("getAttributeChannel");
                channel = String.valueOf(method.invoke(plugin));
            }
        } catch (Throwable e) {
        }
        return channel;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public  String getAttributeDeviceId() {
        String deviceId = "";
        try {
            // If the plugin is missing or lacks this feature, JS receives "".
            InterfaceAnalytics plugin = AgentManager.getInstance().getAnalyticsPlugin("thinkingdata");
            if (plugin != null && plugin.isSupportFunction("getAttributeDeviceId")) {
                Method method = plugin.getClass().getDeclaredMethod("getAttributeDeviceId");
                deviceId = String.valueOf(method.invoke(plugin));
            }
        } catch (Throwable e) {
        }
        return deviceId;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableArray getUserPlugins() {
        // Only the registry keys of the user plugins are returned, in Hashtable iteration order,
        // which is not registration order. These keys are the names doThirdplatformLoginWithName
        // accepts.
        WritableArray array = Arguments.createArray();
        Hashtable<String, InterfaceUser> plugins = AgentManager.getInstance().getUserPlugins();
        Iterator<String> i =plugins.keySet().iterator();
        while(i.hasNext()){
            array.pushString(i.next());
        }
        return array;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getRiskControlResult(){
        String result = "";
        InterfaceRiskControl iRisk = AgentManager.getInstance().getRiskControlPlugin();
        if (iRisk != null) {
            // The risk plugin is always queried with an empty argument. With no plugin, "" is
            // returned.
            result = iRisk.getRiskControlResult("");
        }
        return result;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isSupportVerify(){
       // Returns false when no verification plugin is registered.
       boolean support = false;
       InterfaceVerification interfaceVerification = AgentManager.getInstance().getVerificationPlugin();
       if(interfaceVerification != null){
           support = interfaceVerification.isSupportVerify();
       }
        return support;
    }
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isPreLogin(){
        // Returns false when no verification plugin is registered.
        boolean preLogin = false;
        InterfaceVerification interfaceVerification = AgentManager.getInstance().getVerificationPlugin();
        if(interfaceVerification != null){
            preLogin = interfaceVerification.isPreLogin();
        }
        return preLogin;
    }
    @ReactMethod
    public void verify(){
        // With no verification plugin, nothing happens and JS gets no signal about it.
        InterfaceVerification interfaceVerification = AgentManager.getInstance().getVerificationPlugin();
        if(interfaceVerification != null) {
            interfaceVerification.verify();
        }
    }
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getVerificationToken(){
        // Returns "" when no verification plugin is registered.
        String token = "";
        InterfaceVerification interfaceVerification = AgentManager.getInstance().getVerificationPlugin();
        if(interfaceVerification != null) {
            token = interfaceVerification.getVerificationToken();
        }
        return token;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getDeviceInfo() {
        HashMap hashMap = deviceinfo.getDeviceInfo(context);
        WritableMap map = Arguments.createMap();
        Set<String> keys = hashMap.keySet();
        Iterator<String> i = keys.iterator();
        while(i.hasNext()){
            String key = i.next();
            // Every value is turned into a string by concatenation. For example, 1080 becomes
            // "1080" and a null value becomes "null".
            map.putString(key,""+hashMap.get(key));
        }
        return map;
    }
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getStorageDirectoryPath() {
        return ComponentService.getInstance().getStorageDirectoryPath();
    }
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getBackgroundColor() {
        return ComponentService.getInstance().getBackgroundColor();
    }
    @ReactMethod
    public void setDeviceId(String deviceId) {
        ComponentService.getInstance().setDeviceId(deviceId);
    }

    @ReactMethod
    public void tryExitApp(){
        // Whether the app actually exits is decided inside ComponentService.
        ComponentService.getInstance().tryExitApp();
    }

    @ReactMethod()
    public void showAlertDialog(ReadableMap map, Callback callback) {

        HashMap<String, Object> params = map.toHashMap();
        // The JS Callback is passed on unchanged. ComponentService decides when and with what the
        // callback is invoked, and React Native allows a callback to be invoked only once.
        ComponentService.getInstance().showAlertDialog(params,callback);
    }
    @ReactMethod
    public void analyticsLogEvent(String eventName) {
        // Unlike the other analytics methods, this one calls logEvent on every plugin without
        // checking isSupportFunction first.
        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            Iterator<String> iterator = plugins.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                InterfaceAnalytics plugin = plugins.get(key);
                plugin.logEvent(eventName);
            }
        }
    }

    @ReactMethod
    public void analyticsLogEventWithJson(String event, String params) {
        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            Iterator<String> iterator = plugins.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                InterfaceAnalytics plugin = plugins.get(key);

                // Checks support for logEventWithJsonString, then calls the two-String overload by
                // reflection. params is passed through as a raw JSON string without being parsed
                // here.
                if (plugin.isSupportFunction("logEventWithJsonString")) {
                    try {
                        Method method = plugin.getClass().getDeclaredMethod("logEventWithJsonString", String.class, String.class);
                        method.invoke(plugin, event, params);
                    } catch (NoSuchMethodException | IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @ReactMethod
    public void analyticsWithJson(String event,  String params, String sdks) {
        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            Iterator<String> iterator = plugins.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                InterfaceAnalytics plugin = plugins.get(key);

                // Uses the same support name as analyticsLogEventWithJson but looks up the
                // three-String overload. A plugin that declares only the two-argument form throws
                // NoSuchMethodException, which is printed and skipped.
                if (plugin.isSupportFunction("logEventWithJsonString")) {
                    try {
                        Method method = plugin.getClass().getDeclaredMethod("logEventWithJsonString", String.class, String.class, String.class);
                        method.invoke(plugin,  event, params, sdks);
                    } catch (NoSuchMethodException | IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod
    public void analyticsWithRegisterLogEvent(ReadableMap args) {
        // The JS map is converted once, and that same HashMap is passed to every plugin that
        // supports registerLogEvent.
        HashMap<String, Object> params = args.toHashMap();
        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            Iterator<String> iterator = plugins.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                InterfaceAnalytics plugin = plugins.get(key);
                if (plugin.isSupportFunction("registerLogEvent")) {
                    try {
                        Method method = plugin.getClass().getDeclaredMethod("registerLogEvent", HashMap.class);
                        method.invoke(plugin,params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod()
    public void setAnalyticsDefaultProperties(ReadableMap map){
        Hashtable<String,Object> hashtable = new Hashtable<>();
        // Hashtable rejects null values, so a null entry in the JS map makes putAll throw here,
        // before any plugin is called.
        hashtable.putAll( map.toHashMap());

        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            Iterator<String> iterator = plugins.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                InterfaceAnalytics plugin = plugins.get(key);
                // Every plugin that supports setDefaultProperties receives the same Hashtable
                // instance.
                if (plugin.isSupportFunction("setDefaultProperties")) {
                    try {
                        Method method = plugin.getClass().getDeclaredMethod("setDefaultProperties", Hashtable.class) ;
                        method.invoke(plugin,hashtable);
                    } catch (NoSuchMethodException | IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod()
    public void setAnalyticsSuperProperties(ReadableMap map) {
        Hashtable<String,Object> hashtable = new Hashtable<>();
        // As in setAnalyticsDefaultProperties, a null value in the map throws from putAll, and no
        // plugin receives anything.
        hashtable.putAll( map.toHashMap());
        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            Iterator<String> iterator = plugins.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                InterfaceAnalytics plugin = plugins.get(key);
                if (plugin.isSupportFunction("setSuperProperties")) {
                    try {
                        Method method = plugin.getClass().getDeclaredMethod("setSuperProperties", Hashtable.class);
                        method.invoke(plugin,hashtable);
                    } catch (NoSuchMethodException | IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod()
    public void setAnalyticsSharedProperties(ReadableMap map) {
        Hashtable<String,Object> hashtable = new Hashtable<>();
        // A null value in the map throws from putAll before the plugin loop begins.
        hashtable.putAll( map.toHashMap());
        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            Iterator<String> iterator = plugins.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                InterfaceAnalytics plugin = plugins.get(key);
                if (plugin.isSupportFunction("setSharedProperties")) {
                    try {
                        Method method = plugin.getClass().getDeclaredMethod("setSharedProperties", Hashtable.class);
                        method.invoke(plugin,hashtable);
                    } catch (NoSuchMethodException | IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppVersion(){
        return ComponentService.getInstance().getAppVersion();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPlatformType(){
        return ComponentService.getInstance().getPlatformType();
    }
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getModuleVersion() {
        // Returns the compiled-in constant, so it does not depend on any ComponentService state.
        return ComponentService.VERSION;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getModuleName() {
        return ComponentService.MODULE_NAME;
    }

    @ReactMethod
    public void onGetVariantInfoSuccess(ReadableMap result){
        HashMap<String, Object> params = result.toHashMap();
        // The variant result is passed on as a plain HashMap. RemoteConfigService decides how it
        // is applied.
        RemoteConfigService.getInstance().onGetVariantInfoSuccess(params);
    }

    @ReactMethod
    public void onGetVariantInfoFailed(int code, String msg){
        RemoteConfigService.getInstance().onGetVariantInfoFailed(code, msg);
    }
    @ReactMethod
    public void onLoginSuccess(ReadableMap result){
        // Builds a copy of the login result for the log record. toHashMap is called again for each
        // key, and a failure part-way leaves a partial copy that is still logged.
        JSONObject json=new JSONObject();
        try {
            Set<String> keys = result.toHashMap().keySet();
            Iterator<String> i = keys.iterator();
            while (i.hasNext()){
                String key = i.next();
                json.put(key,result.toHashMap().get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The log record is written before ComponentService is notified. Both success and failure
        // events are logged at INFO level under submodule "auth".
        ComponentAttribute componentAttribute = ComponentAttribute.Builder.newBuilder(LogdogLevel.INFO,ComponentService.VERSION)
                .setOperation("LoginSuccess")
                .setSubmodule("auth")
                .setInfo(json)
                .build();
        ComponentService.getInstance().log(componentAttribute);
        ComponentService.getInstance().onLoginSuccess(result.toHashMap());
    }
    @ReactMethod
    public void onLoginFailed(int code, String msg){
        JSONObject json = new JSONObject();
        try {
            // The failure code and message become the record's info, for example
            // {"code":401,"msg":"expired"}.
            json.put("code",code);
            json.put("msg",msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentAttribute componentAttribute = ComponentAttribute.Builder.newBuilder(LogdogLevel.INFO,ComponentService.VERSION)
                .setOperation("LoginFailed")
                .setSubmodule("auth")
                .setInfo(json)
                .build();
        ComponentService.getInstance().log(componentAttribute);
        // Listeners are notified only after the failure has been logged.
        ComponentService.getInstance().onLoginFailed(code,msg);
    }


    @ReactMethod
    public void onRefreshTokenSuccess(ReadableMap params) {
        JSONObject json=new JSONObject();
        try {
            // Same copying as onLoginSuccess. The params map is converted again for the
            // ComponentService call below.
            Set<String> keys = params.toHashMap().keySet();
            Iterator<String> i = keys.iterator();
            while (i.hasNext()){
                String key = i.next();
                json.put(key,params.toHashMap().get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentAttribute componentAttribute = ComponentAttribute.Builder.newBuilder(LogdogLevel.INFO,ComponentService.VERSION)
                .setOperation("RefreshTokenSuccess")
                .setSubmodule("auth")
                .setInfo(json)
                .build();
        ComponentService.getInstance().log(componentAttribute);
        ComponentService.getInstance().onRefreshTokenSuccess(params.toHashMap());
    }
    @ReactMethod
    public void onRefreshTokenFailed(int code, String msg){
        JSONObject json = new JSONObject();
        try {
            json.put("code",code);
            json.put("msg",msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentAttribute componentAttribute = ComponentAttribute.Builder.newBuilder(LogdogLevel.INFO,ComponentService.VERSION)
                .setOperation("RefreshTokenFailed")
                .setSubmodule("auth")
                .setInfo(json)
                .build();
        ComponentService.getInstance().log(componentAttribute);
        // The failure code and message are logged and then forwarded unchanged.
        ComponentService.getInstance().onRefreshTokenFailed(code, msg);
    }

    @ReactMethod()
    public void tryCloseView(){
        ComponentService.getInstance().tryCloseView();
    }

    @ReactMethod()
    public void tryShowView(){
        // Calls tryShowComponentView, which is not the same method name as the tryCloseView
        // counterpart above.
        ComponentService.getInstance().tryShowComponentView();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getOrientation(){
        return ComponentService.getInstance().getOrientation();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getScreenWidth(){
        return ComponentService.getInstance().getScreenWidth();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getScreenHeight(){
        return ComponentService.getInstance().getScreenHeight();
    }

    @ReactMethod
    public void analyticsWithPurchaseLogEvent(ReadableMap args) {
        // Normalises "count" and "amount" to whole ints before any plugin sees them. For example,
        // "12.9" becomes 12, 7.5 becomes 7, and Integer 3 stays 3.
        HashMap<String,Object> params = args.toHashMap();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Putting a new value for a key that already exists is not a structural change, so the
            // keySet iterator does not throw ConcurrentModificationException.
            if(key.equals("count") || key.equals("amount")){
                Object value = params.get(key);
                if(value instanceof String){
                    // Double.valueOf throws NumberFormatException for non-numeric text such as
                    // "abc", and nothing here catches it, so no plugin is called.
                    Double d = Double.valueOf((String) value);
                    params.put(key,d.intValue());
                }else if(value instanceof Integer){
                    params.put(key,value);
                }
                else{
                    // Any value that is neither a String nor an Integer is cast to Double, which
                    // is how JS numbers usually arrive, and then truncated toward zero.
                    Double d = Double.valueOf((Double)params.get(key));
                    params.put(key,d.intValue());
                }
            }
        }
        Hashtable<String, InterfaceAnalytics> plugins = AgentManager.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            Iterator<String> pluginIterator = plugins.keySet().iterator();

            while (pluginIterator.hasNext()) {
                String key = pluginIterator.next();
                InterfaceAnalytics plugin = plugins.get(key);
                if (plugin.isSupportFunction("purchaseLogEvent")) {
                    try {
                        // The plugin must itself declare purchaseLogEvent(HashMap). The normalised
                        // map is shared by every plugin.
                        Method method = plugin.getClass().getDeclaredMethod("purchaseLogEvent", HashMap.class);
                        method.invoke(plugin,params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod
    public void payInSDK(String methodId, ReadableMap args) {
        HashMap<String, Object> hashMap = args.toHashMap();
        // methodId selects the payment method inside PayController, and the JS map is passed on as
        // a HashMap.
        PayController.instance().payInSDK(methodId,hashMap);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableArray getPaymentInfo(){
        // Returns the names of the registered IAP plugins only, with no other payment details.
        Hashtable<String, InterfaceIAP> plugins = AgentManager.getInstance().getIAPPlugins();
        WritableArray array = Arguments.createArray();
        Iterator<String> i = plugins.keySet().iterator();
        while(i.hasNext()){
            array.pushString(i.next());
        }
        return array;
    }

    @ReactMethod
    public void openWebLink(String url){
        ComponentService.getInstance().openWebLink(url);
    }

    @ReactMethod
    public void onCheckRealNameSuccess(boolean isReal, ReadableMap result) {
        HashMap<String, Object> params = result.toHashMap();
        JSONObject json = new JSONObject();
        try {
            // isSuccess is written first, so a result key that is also named "isSuccess"
            // overwrites it in the logged copy.
            json.put("isSuccess",isReal);

            Set<String> keys = params.keySet();
            Iterator<String> i = keys.iterator();
            while(i.hasNext()){
                String key = i.next();
                json.put(key,params.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentAttribute componentAttribute = ComponentAttribute.Builder.newBuilder(LogdogLevel.INFO,ComponentService.VERSION)
                .setOperation("onCheckRealNameSuccess")
                .setSubmodule("auth")
                .setInfo(json)
                .build();
        ComponentService.getInstance().log(componentAttribute);
        // Both the flag and the raw params are forwarded, not the JSON copy made for logging.
        ComponentService.getInstance().onCheckRealNameSuccess(isReal,params);
    }

    @ReactMethod
    public void tryOpenRealNameView() {
        ComponentService.getInstance().tryOpenRealNameView();
    }

    @ReactMethod
    public void sendStatisticsEvent(ReadableMap args){

    }

    @ReactMethod
    public void doThirdplatformLogin() {
        // Uses the single default user plugin. If none is registered, no event is sent and no
        // login starts.
        final InterfaceUser iUser = AgentManager.getInstance().getUserPlugin();
        if(iUser != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("xsdk_name",iUser.getPluginName());
                // The start event is sent before login, so it is recorded even if login then
                // fails.
                AnalyticsService.getInstance().logEventWithJson("xsdk_start_login",json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The start time is recorded before login() runs, so a result that arrives from the
            // plugin can be measured against it.
            ComponentService.getInstance().setStartThirdLoginTime();
            iUser.login();
            // For these two plugin names, compared after lowercasing, the component view is closed
            // right after login is started.
            if (iUser.getPluginName().toLowerCase().equals("bdgamesingle") || iUser.getPluginName().toLowerCase().equals("txysdk")) {
                tryCloseView();
            }
        }
    }

    @ReactMethod
    public void doThirdplatformLoginWithName(String name){
        Hashtable<String, InterfaceUser> iUserTable = AgentManager.getInstance().getUserPlugins();
        // The name must match a user plugin key exactly, as listed by getUserPlugins. An unknown
        // name does nothing at all, with no event and no error.
        if(iUserTable != null && iUserTable.size() > 0 && iUserTable.get(name) != null){
            JSONObject json = new JSONObject();
            try {
                json.put("xsdk_name",name);
                AnalyticsService.getInstance().logEventWithJson("xsdk_start_login",json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            InterfaceUser iUser = iUserTable.get(name);
            ComponentService.getInstance().setStartThirdLoginTime();
            iUser.login();
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isInstalledWX(){
        // Always reports true without checking the device.
        return true;
    }

    @ReactMethod
    public void onKMSPaySuccess() {
        // The success and failure callbacks below are how JS reports the result of a payment made
        // inside KMS back to PayController.
        PayController.instance().payInKmsSuccessful();
    }

    @ReactMethod
    public void onKMSPayFailed(ReadableMap params){
        HashMap<String, Object> hashMap = params.toHashMap();
        PayController.instance().payInKmsFailed(hashMap);
    }

    @ReactMethod
    public void onCheckedUpdate(ReadableMap result){
        HashMap<String, String> params = new HashMap<>();
        // Every value is turned into a String, so a number such as 3 becomes "3" and a null
        // becomes "null".
        result.toHashMap().forEach((key, value) -> params.put(key, String.valueOf(value)));
        ComponentService.getInstance().onCheckedUpdate(params);
    }

    @ReactMethod()
    public void noticeConfirm(){
        ComponentService.getInstance().noticeConfirm();
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAdapterInfo(){
        // JS calls this getAdapterInfo, but it reads ComponentService.getAdaptiveInfo.
        return ComponentService.getInstance().getAdaptiveInfo();
    }

    @ReactMethod
    public void LogoutCallback(){
        ComponentService.getInstance().LogoutCallback();
    }

    @ReactMethod
    public void DeletionCallback(String userId){
        ComponentService.getInstance().DeletionCallback(userId);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getOrderstatus(String order){
        // Looks up the order by its id. An empty info map gives "-1", and a map with no "status"
        // key gives null.
        HashMap<String, String> orderInfo = PayController.instance().getOrderInfoByOrderId(order);
        if(!orderInfo.isEmpty()){
            return orderInfo.get("status");
        }
        return "-1";
    };

    @ReactMethod
    public void replaceOrder(String orderNo, String paymentType, String productId, String paymentDetail){
        // All four strings are passed through unchanged. Replacing the order is handled entirely
        // by PayController.
        PayController.instance().replaceOrder(orderNo,paymentType,productId,paymentDetail);
    }

    @ReactMethod
    public void tryCloseUserView(){
        ComponentService.getInstance().tryCloseUserView();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean hasService(){
       // Reports only whether a service plugin is registered. doOpenUserService does nothing when
       // this returns false.
       InterfaceService iService  =  AgentManager.getInstance().getServicePlugin();
       if(iService != null){
           return true;
       }else {
           return false;
       }
    }

    @ReactMethod
    public void  openService(ReadableMap params){
        // The map's string form wraps its entries in a "NativeMap" object
        String data = params.toString();
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            // Tags the request as coming from KMSUserView and sends only the inner object. For
            // example, {"id":"5"} becomes {"id":"5","clickView":"KMSUserView"}.
            json.getJSONObject("NativeMap").put("clickView","KMSUserView");
            data = json.getJSONObject("NativeMap").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If parsing fails or there is no "NativeMap" object, the service is still opened,
            // with "{}".
            data = "{}";
        }
        ComponentService.getInstance().openService(data);
    }
    @ReactMethod
    public void  openWebView(ReadableMap params){
        HashMap<String, Object> hashMap = params.toHashMap();
        // Passes the JS map as a HashMap. What it must contain is decided by
        // ComponentService.openWebView.
        ComponentService.getInstance().openWebView(hashMap);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPersonalRecommendationType(){
        return ComponentService.getInstance().getPersonalRecommendationType();
    }

    /**
     * Blocking, so the ad config update finishes before JS continues. The value is sent under
     * "personal_ads_type". A null type makes Hashtable.put throw, the catch takes it, and nothing
     * is sent.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setPersonalRecommendationType(String type){
        InterfaceAds interfaceAds = AgentManager.getInstance().getAdsPlugin();
        if(interfaceAds != null && interfaceAds.isSupportFunction("updateAdConfig")){
            try {
                // The ads plugin class must itself declare updateAdConfig(Hashtable), because
                // getDeclaredMethod does not search superclasses.
                Method method  = interfaceAds.getClass().getDeclaredMethod("updateAdConfig",Hashtable.class);
                Hashtable hashtable = new Hashtable();
                hashtable.put("personal_ads_type",type);
                method.invoke(interfaceAds,hashtable);
            } catch (Exception e) {
                e.printStackTrace();
            };
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getOAID(){
        return ComponentService.getInstance().getOAID();
    }

    @ReactMethod
    public void setPlayTimeAndStartTimer(int seconds){
        // The play time in seconds is passed through unchanged. stopPlayTimeTimer is the matching
        // call that stops the timer.
        ComponentService.getInstance().setPlayTimeAndStartTimer(seconds);
    }

    @ReactMethod
    public void stopPlayTimeTimer(){
        ComponentService.getInstance().stopPlayTimeTimer();
    }

    @ReactMethod
    public void initFinished(){
        // Lets ComponentService know that JS has finished initialising.
        ComponentService.getInstance().initFinished();
    }
}
