/*
 * Keeps one shared remote-configuration state for the app. initRemoteConfigService reads the app
 * identity and restores cached data from SharedPreferences, then, when kmsConfig, appContentUrl
 * and AppId are all present, arms an hourly TimerHelper that calls update. setRemoteData and
 * setABTestData receive pulled data and persist it Base64-encoded. The typed getters read
 * default_value and let the first matching condition override it, evaluating conditions against
 * mProperties. getABString runs a two-step A/B lookup: conditionABCheck sends a React event, and
 * onGetVariantInfoSuccess or onGetVariantInfoFailed completes the request through the stored
 * callback.
 */
package com.rentatro.kms.component.remote.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.AppContentHelper;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.Task;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.core.CoreWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the shared instance through getInstance; nothing is usable until
 * initRemoteConfigService has run, because mPreferences stays null before that.
 */
public class RemoteConfigService {
    /**
     * Created by the first getInstance call.
     */
    static RemoteConfigService mRemoteConfigService = null;
    public static String VERSION = "0.1.0";
    private Activity mActivity;
    private JSONObject mKmsConfig;
    private String mAppVersionName = "";
    private String mAppChannel = "release";
    private String mAppSpm = "";
    private String mAppId = "";
    /**
     * Replaced by getParams with the "appManager" module parameters; initRemoteConfigService reads
     * appContentUrl from it.
     */
    private JSONObject mParameMap = new JSONObject();
    /**
     * Changed only through setStatus; getABString still accepts cached mRemoteData while this is
     * false.
     */
    private boolean mIsPulled = false;
    /**
     * Condition inputs: every entry is handed to each RemoteConfigParser before evaluation; keys
     * come from setDefaultProperties and setProperties.
     */
    private HashMap mProperties = new HashMap();
    private boolean mAutoUpdate = true;
    private String mAppContentUrl = "";
    private TimerHelper mTimerHelper = new TimerHelper();
    /**
     * Epoch millis of the last update, persisted under "lastTimestamp" so the hourly limit in
     * fetch carries across restarts.
     */
    private long mLastTimestamp = 0;
    private AppContentHelper mAppContentHelper = new AppContentHelper();
    /**
     * One result object, returned by both fetch overloads and given to the content helper, so
     * every caller shares it.
     */
    private RemoteConfigResult mRemoteConfigResult = new RemoteConfigResult();
    private SharedPreferences mPreferences;
    /**
     * JSON object keyed by parameter name, built by setRemoteData or restored from preferences;
     * while it is empty, every getter falls back to its default.
     */
    private String mRemoteData = "";
    /**
     * Raw JSON array of experiment entries, each read for experiment_id and target_condition by
     * conditionABCheck.
     */
    private String mABTestData = "";
    /**
     * Only one A/B request is tracked: getABString overwrites this key and the callback, so a
     * variant reply that arrives after a second request is resolved for the newer key and
     * callback.
     */
    private String mCurrentKey = "";
    private ABTestCallBack mABTestCallBack;
    /**
     * Per-key scratch map holding defaultValue, experimentValues and experimentId between
     * getABString and the variant reply.
     */
    private HashMap<String, HashMap> mCurrentABInfo = new HashMap<>();

    public static RemoteConfigService getInstance(){
        if(mRemoteConfigService == null){
            mRemoteConfigService = new RemoteConfigService();
        }
        return mRemoteConfigService;
    }

    public boolean canRead(){
        return mIsPulled;
    }

    public void setStatus(boolean status){
        this.mIsPulled = status;
    }

    /**
     * Adds only keys not yet present, so an existing value, including defaults such as appVersion,
     * is not overwritten; call clearProperties first to change one.
     */
    public void setProperties(HashMap properties){
        Iterator keys = properties.keySet().iterator();
        while (keys.hasNext()){
            Object key = keys.next();
            if(!mProperties.containsKey(key)){
                mProperties.put(key,properties.get(key));
            }
        }
    }

    /**
     * Values are lowercased and trimmed, e.g. " 1.2.0-Beta " becomes "1.2.0-beta"; empty fields
     * are skipped, but os is set every time.
     */
    private void setDefaultProperties(){
        if(!mAppVersionName.isEmpty()){
            mProperties.put("appVersion", mAppVersionName.toLowerCase().trim());
        }
        if(!mAppChannel.isEmpty()){
            mProperties.put("appChannel", mAppChannel.toLowerCase().trim());
        }
        if(!mAppId.isEmpty()){
            mProperties.put("appId",mAppId.toLowerCase().trim());
        }
        if(!mAppSpm.isEmpty()){
            mProperties.put("appSpm",mAppSpm.toLowerCase().trim());
        }
        mProperties.put("os","android");
    }

    /**
     * Stores the string as given, without parsing, and persists it so init can restore it;
     * mPreferences must already be set by initRemoteConfigService.
     */
    public void setABTestData(String data){
        mABTestData = data;
        String encodedBytes = android.util.Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("abTestData",encodedBytes);
        editor.apply();
    }

    /**
     * Turns the pulled array into an object keyed by parameter_name, e.g.
     * [{"parameter_name":"a","default_value":"1"}] becomes {"a":{"default_value":"1"}}; entries
     * without a name are dropped, and a repeated name keeps the later entry.
     */
    public void setRemoteData(String data){
        // 处理结果才是正式的
        try {
            JSONObject finalResult = new JSONObject();
            JSONArray orginalData = new JSONArray(data);
            for(int i = 0; i < orginalData.length(); i++){
                JSONObject obj = orginalData.getJSONObject(i);
                if(obj.has("parameter_name")){
                    String key = obj.getString("parameter_name");
                    obj.remove("parameter_name");
                    finalResult.put(key,obj);
                }
            }
            mRemoteData = finalResult.toString();
            String encodedBytes = android.util.Base64.encodeToString(mRemoteData.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("remoteData",encodedBytes);
            editor.apply();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the bundled asset line by line and joins the lines with no separator;
     * initRemoteConfigService relies on its side effect of setting mKmsConfig.
     */
    private String getKmsConfig(){
        String json = "{}";
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(mActivity.getAssets().open("kms/kmsPkgs.json")))) {
            StringBuilder buf = new StringBuilder();
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                buf.append(str);
            }
            json = buf.toString();
            JSONObject jsonObject = new JSONObject(json);
            mKmsConfig = jsonObject.getJSONObject("kmsConfig");
            json = jsonObject.toString();
        } catch (Exception e){
            json = "{}";
        }
        return json;
    }

    /**
     * Copies the appManager module parameters into a React map as strings and keeps the JSON in
     * mParameMap; a null lookup leaves mParameMap unchanged.
     */
    private WritableMap getParams() {
        WritableMap result = Arguments.createMap();
        JSONObject params = CoreWrapper.getModuleParams("appManager");
        if(params != null){
            this.mParameMap = params;
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    result.putString(key, params.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Called directly by fetch and init, and reflectively by TimerHelper under the name "update";
     * renaming it makes getDeclaredMethod fail, and the timer cycles then invoke nothing.
     */
    private void update(){
        // The timestamp is recorded before the manifest check starts, so the hourly limit counts
        // from this call.
        mLastTimestamp = System.currentTimeMillis();

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong("lastTimestamp",mLastTimestamp);
        editor.apply();
        mAppContentHelper.checkVersionManifest();
    }

    /**
     * Updates only when an hour has passed since mLastTimestamp; e.g. 40 minutes after the last
     * update, needWait is 3,600,000 - 2,400,000 = 1,200,000 ms, so nothing runs and the existing
     * result is returned.
     */
    public Task<RemoteConfigResult> fetch(){
        long currentDiff = System.currentTimeMillis() - mLastTimestamp;
        long needWait = 3600 * 1000 - currentDiff;
        if(needWait <= 0){
            update();
        }
        return mRemoteConfigResult;
    }

    /**
     * Zero or a negative value runs update now; a positive value makes the timer's next cycle wait
     * that many seconds instead of the hour, which needs the timer configured by
     * initRemoteConfigService.
     */
    public Task<RemoteConfigResult> fetch(long waitTimeInSeconds){
        if(waitTimeInSeconds <= 0){
            update();
        }else{
            mTimerHelper.setTempFetchTimeoutInSeconds(waitTimeInSeconds);
        }
        return mRemoteConfigResult;
    }

    /**
     * Picks the first experiment whose target condition holds and whose id appears in
     * experiment_values, stores that list and id, and asks React for the variant; the answer
     * completes later in onGetVariantInfoSuccess or onGetVariantInfoFailed.
     */
    private void conditionABCheck(JSONObject jsonObject){
        try {
            // 先进行条件检查
            // 判断是否存在实验信息
            if(jsonObject.has("experiment_values") && jsonObject.getJSONArray("experiment_values").length() > 0){
                if(!mABTestData.isEmpty()){
                    JSONArray conditionDatas = new JSONArray(mABTestData);
                    for(int i = 0; i < conditionDatas.length(); i++){
                        // 进行直接检查
                        JSONObject conditionData = conditionDatas.getJSONObject(i);
                        String conditionValueString = "[]";
                        if(conditionData.has("target_condition")){
                            conditionValueString = conditionData.getString("target_condition");
                            // An empty target_condition becomes an empty list, so the entry
                            // matches nothing instead of failing to parse.
                            if(conditionValueString.isEmpty()){
                                conditionValueString = "[]";
                            }
                            JSONArray conditionValueData = new JSONArray(conditionValueString);
                            for(int j = 0; j < conditionValueData.length(); j++){
                                JSONObject conditionValue = conditionValueData.getJSONObject(j);
                                if(conditionValue.has("condition_expr")){
                                    RemoteConfigParser parser = new RemoteConfigParser(conditionValue.getString("condition_expr"));
                                    Iterator keys = mProperties.keySet().iterator();
                                    while (keys.hasNext()){
                                        Object key = keys.next();
                                        // Each parser receives every current property, so
                                        // condition expressions can refer to any key in
                                        // mProperties.
                                        parser.setProperty(key.toString(), mProperties.get(key));
                                    }
                                    if(parser.checkCondition()){
                                        // 条件检查成功
                                        int experimentId = conditionData.getInt("experiment_id");
                                        JSONArray experimentValues = jsonObject.getJSONArray("experiment_values");
                                        // Saved before the id search so onGetVariantInfoSuccess
                                        // can look through the same list later.
                                        mCurrentABInfo.get(mCurrentKey).put("experimentValues",experimentValues);
                                        // 检查experiment_id 是否存在
                                        for(int k = 0; k < experimentValues.length(); k++){
                                            JSONObject experimentValue = experimentValues.getJSONObject(k);
                                            if(experimentValue.has("experiment_id") && experimentId == experimentValue.getInt("experiment_id")){
                                                WritableMap params = Arguments.createMap();
                                                params.putInt("experimentId",experimentId);
                                                mCurrentABInfo.get(mCurrentKey).put("experimentId",experimentId);
                                                // Only the experiment id is sent; the reply's
                                                // variant is matched against the experimentValues
                                                // stored for mCurrentKey.
                                                ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "APPMANAGER_GET_ABTEST_VARIANT_INFO",params);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }else if(jsonObject.has("experiment_values") && jsonObject.getJSONArray("experiment_values").length() == 0){
                // 返回默认值就可以了
                String result = mCurrentABInfo.get(mCurrentKey).get("defaultValue").toString();
                if(this.mABTestCallBack != null){
                    this.mABTestCallBack.onSuccess(result);
                }
            }else{
                if(this.mABTestCallBack != null){
                    this.mABTestCallBack.onFailed(5,"experiment_values is not existed");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
            if(this.mABTestCallBack != null){
                this.mABTestCallBack.onFailed(2,e.getMessage());
            }
        }
    }
    /**
     * Returns the raw value of the first condition_values entry whose condition_expr holds, in
     * array order; entries that are not objects or lack condition_expr are skipped. Null means no
     * condition applies, including when condition_values is absent or a JSON error occurs, and
     * callers then keep default_value.
     */
    private Object conditionCheck(JSONObject jsonObject){
        // 先进行条件检查
        try {
            // 判断是否存在条件
            if(jsonObject.has("condition_values")){
                JSONArray conditionData = jsonObject.getJSONArray("condition_values");
                for(int i =0; i < conditionData.length(); i++){
                    // 判断是jsonObject
                    if(conditionData.get(i) instanceof JSONObject){
                        if(((JSONObject) conditionData.get(i)).has("condition_expr")){
                            RemoteConfigParser parser = new RemoteConfigParser(((JSONObject) conditionData.get(i)).getString("condition_expr"));
                            Iterator keys = mProperties.keySet().iterator();
                            while (keys.hasNext()){
                                Object key = keys.next();
                                parser.setProperty(key.toString(), mProperties.get(key));
                            }
                            if(parser.checkCondition()){
                                // get throws when "value" is missing; the catch turns that into
                                // null and ends the search.
                                return ((JSONObject) conditionData.get(i)).get("value");
                            }
                        }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Completes the flow started by conditionABCheck using the experimentValues and experimentId
     * stored for mCurrentKey; variant_id is parsed from its string form, so 2 and "2" both give 2.
     */
    public void onGetVariantInfoSuccess(HashMap data){
        //找到对应的参数展示即可
        try {
            JSONArray experimentValues = (JSONArray) mCurrentABInfo.get(mCurrentKey).get("experimentValues");
            int experimentId = (int) mCurrentABInfo.get(mCurrentKey).get("experimentId");
            int variantId = Integer.parseInt(data.get("variant_id").toString());
            String result = "";
            for(int i = 0; i < experimentValues.length(); i++){
                JSONObject experimentValue = experimentValues.getJSONObject(i);
                if(experimentValue.getInt("variant_id") == variantId
                        && experimentValue.getInt("experiment_id") == experimentId){
                    result = experimentValue.getString("value");
                    break;
                }
            }
            // No entry matching both ids, or a matching entry with an empty value, falls back to
            // the key's default value.
            if(result.isEmpty()){
                result = mCurrentABInfo.get(mCurrentKey).get("defaultValue").toString();
            }
            if(this.mABTestCallBack != null){
                this.mABTestCallBack.onSuccess(result);
            }
        }catch (Exception e){
            e.printStackTrace();
            if(this.mABTestCallBack != null){
                this.mABTestCallBack.onFailed(2,e.getMessage());
            }
        }
    }

    public void onGetVariantInfoFailed(int code,String message){
        if(this.mABTestCallBack != null){
            this.mABTestCallBack.onFailed(code,message);
        }
    }

    /**
     * Failure codes: 1 no data, 3 not logged in, 4 unknown key, 2 JSON or processing error, and 5
     * from conditionABCheck when experiment_values is missing. callBack is invoked directly, so it
     * must not be null.
     */
    public void getABString(String key, ABTestCallBack callBack){
        mABTestCallBack = callBack;
        mCurrentKey = key;
        if(!mCurrentABInfo.containsKey(mCurrentKey)){
            mCurrentABInfo.put(mCurrentKey,new HashMap());
        }
        // Data restored from preferences counts as fetched, so this fails only when nothing was
        // pulled this session and nothing is cached.
        if(!this.mIsPulled && mRemoteData.isEmpty()){
            this.mABTestCallBack.onFailed(1,"data not fetched");
            return;
        }
        // Login is checked after data, so without data code 1 is reported even for a logged-out
        // user.
        if(!ComponentService.getInstance().isLogined()){
            this.mABTestCallBack.onFailed(3,"user not logined");
            return;
        }
        try {
            JSONObject obj = new JSONObject(mRemoteData);
            if(obj.has(key)){
                // default_value is stored first because both the empty-experiment path and the
                // variant fallback return it; a missing default_value throws and gives code 2.
                mCurrentABInfo.get(mCurrentKey).put("defaultValue",obj.getJSONObject(key).getString("default_value"));
                conditionABCheck(obj.getJSONObject(key));
            }else{
                this.mABTestCallBack.onFailed(4,"key not found,please check config");
            }
        }catch (JSONException e){
            this.mABTestCallBack.onFailed(2,e.getMessage());
        }
    }

    /**
     * Starts from default_value, which org.json returns in string form even for numbers, and
     * replaces it with a matching condition value; a missing key or unparsable data gives "".
     */
    public String getString(String key){
        String result = "";
        try {
            JSONObject obj = new JSONObject(mRemoteData);
            if(obj.has(key)){
                result = obj.getJSONObject(key).getString("default_value");
                // 判断有没有附加的条件结果
                Object conditionString = conditionCheck(obj.getJSONObject(key));
                if(conditionString != null){
                    result = String.valueOf(conditionString);
                }
            }
        }catch (JSONException e){

        }
        return result;
    }

    /**
     * Parses the string value as a JSON object; an empty or non-object value yields a new empty
     * object, never null.
     */
    public JSONObject getJSONObject(String key){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(getString(key));
        }catch (Exception e){

        }
        return jsonObject;
    }

    /**
     * Returns false when the key or data is missing; a condition value becomes true only for the
     * text "true" in any case, so a value of 1 yields false.
     */
    public Boolean getBoolean(String key){
        boolean result = false;
        try {
            JSONObject obj = new JSONObject(mRemoteData);
            if(obj.has(key)){
                result = obj.getJSONObject(key).getBoolean("default_value");
                // 判断有没有附加的条件结果
                Object conditionString = conditionCheck(obj.getJSONObject(key));
                if(conditionString != null){
                    result = Boolean.parseBoolean(conditionString.toString());
                }
            }
        }catch (JSONException e){

        }
        return result;
    }

    /**
     * A value stored in the RemoteConfigPre preferences under the same key wins over remote data;
     * -1 doubles as the not-stored marker, so a stored -1 is passed over, and -1 is also the
     * result when nothing is found.
     */
    public int getInt(String key){
        int result = mPreferences.getInt(key,-1);
        if(result != -1){
            // 优先使用本地存储的值
            return result;
        }
        result = -1;
        try {
            JSONObject obj = new JSONObject(mRemoteData);
            if(obj.has(key)){
                result = obj.getJSONObject(key).getInt("default_value");
                // 判断有没有附加的条件结果
                Object conditionString = conditionCheck(obj.getJSONObject(key));
                if(conditionString != null){
                    result = Integer.parseInt(conditionString.toString());
                }
            }
        }catch (JSONException e){

        }
        return result;
    }

    /**
     * Same lookup order as getInt; the same preferences hold lastTimestamp, so
     * getLong("lastTimestamp") returns the last update time.
     */
    public long getLong(String key){
        long result = mPreferences.getLong(key,-1l);
        if(result != -1l){
            // 优先使用本地存储的值
            return result;
        }
        result = -1l;
        try {
            JSONObject obj = new JSONObject(mRemoteData);
            if(obj.has(key)){
                result = obj.getJSONObject(key).getLong("default_value");
                // 判断有没有附加的条件结果
                Object conditionString = conditionCheck(obj.getJSONObject(key));
                if(conditionString != null){
                    result = Long.parseLong(conditionString.toString());
                }
            }
        }catch (JSONException e){

        }
        return result;
    }

    /**
     * Removes caller-supplied properties but puts the non-empty app defaults and os back, so
     * conditions on them still evaluate.
     */
    public void clearProperties(){
        mProperties.clear();
        setDefaultProperties();
    }

    /**
     * Unlike getInt and getLong, there is no preferences lookup; -1 is the fallback.
     */
    public double getDouble(String key){
        double result = -1d;
        try {
            JSONObject obj = new JSONObject(mRemoteData);
            if(obj.has(key)){
                result = obj.getJSONObject(key).getDouble("default_value");
                // 判断有没有附加的条件结果
                Object conditionString = conditionCheck(obj.getJSONObject(key));
                if(conditionString != null){
                    result = Double.parseDouble(conditionString.toString());
                }
            }
        }catch (JSONException e){

        }
        return result;
    }

    /**
     * Must run before any method that touches mPreferences; it reads app identity, restores cached
     * data and then arms the update timer only when kmsConfig, appContentUrl and AppId are all
     * present.
     */
    public void initRemoteConfigService(Activity activity){
        this.mActivity = activity;
        try {
            mAppVersionName = this.mActivity.getPackageManager().getPackageInfo(this.mActivity.getPackageName(),0).versionName;
            ApplicationInfo appInfo = this.mActivity.getPackageManager().getApplicationInfo(this.mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            if(appInfo.metaData != null){
                this.mAppSpm = appInfo.metaData.getString("APP_SPM");
                this.mAppChannel = appInfo.metaData.getString("APP_CHANNEL");
                // Bundle.getString gives null for absent keys, so the defaults are put back here;
                // a null metaData leaves the field defaults untouched.
                if(this.mAppChannel == null){
                    this.mAppChannel = "release";
                }
                if(this.mAppSpm == null){
                    this.mAppSpm = "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException keeps the defaults for any field not yet read, and setup
            // continues.
            e.printStackTrace();
        }

        mPreferences = this.mActivity.getSharedPreferences("RemoteConfigPre",Context.MODE_PRIVATE);
        // 0 means no update was ever recorded, which triggers an immediate update below.
        mLastTimestamp = mPreferences.getLong("lastTimestamp",0);
        String encodeString = mPreferences.getString("remoteData","");
        if(!encodeString.isEmpty()){
            // Reverses the Base64 encoding done by setRemoteData and setABTestData.
            mRemoteData = new String(android.util.Base64.decode(encodeString, android.util.Base64.DEFAULT));
        }
        encodeString = mPreferences.getString("abTestData","");
        if(!encodeString.isEmpty()){
            mABTestData = new String(android.util.Base64.decode(encodeString, android.util.Base64.DEFAULT));
        }
        // Called for its side effect on mParameMap, which supplies appContentUrl below;
        // getKmsConfig likewise sets mKmsConfig.
        getParams();
        getKmsConfig();
        if(mKmsConfig != null){
            try{
                if(mParameMap.has("appContentUrl")){
                    mAppContentUrl = mParameMap.getString("appContentUrl");
                }
            }catch (JSONException e){
            }
            // Without an appContentUrl parameter nothing further is set up, so AppId is not read
            // and no timer starts.
            if(mAppContentUrl != null && !mAppContentUrl.isEmpty()){
                mAppContentHelper.setAppContentUrl(mAppContentUrl);
                try {
                    mAppId = mKmsConfig.getString("AppId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Without an AppId the method stops here: default properties are not set and no
                // timer is started.
                if(mAppId == null || mAppId.equals("")){
                    return ;
                }
                setDefaultProperties();
                mAppContentHelper.setAppId(mAppId);
                mAppContentHelper.initData(this.mActivity,mRemoteConfigResult);
                mRemoteConfigResult.initData(mAppContentHelper);
                // TimerHelper invokes this object/method pair reflectively each cycle, which is
                // how it reaches the private update.
                HashMap executeModel = new HashMap<>();
                executeModel.put("object",this);
                try {
                    executeModel.put("method",this.getClass().getDeclaredMethod("update"));
                }catch (NoSuchMethodException e){
                    e.printStackTrace();
                }
                // Hourly repeating schedule, matching the one-hour limit in fetch().
                RemoteConfigSettings.Builder builder = new RemoteConfigSettings.Builder()
                        .setFetchTimeoutInSeconds(3600L)
                        .setExecuteFunction(executeModel)
                        .setTimerRunType(TimerRunType.repeated);
                // Passes the time already elapsed since the stored update, e.g. a last update 20
                // minutes ago gives 1,200,000 ms.
                if(mLastTimestamp != 0 && mLastTimestamp < System.currentTimeMillis()){
                    long savedDiff = System.currentTimeMillis() - mLastTimestamp;
                    builder.setFetchTimeoutDiff(savedDiff);
                }else if(mLastTimestamp == 0){
                    // 如果时间戳为 0 检查一次
                    update();
                }

                // The stored timestamp stays that of the last update, so the hourly limit counts
                // from it across starts; one in the future is brought back to now.
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putLong("lastTimestamp",Math.min(mLastTimestamp, System.currentTimeMillis()));
                editor.apply();

                // Starting the timer last means its first cycle finds the helper and result
                // already initialized.
                mTimerHelper.setConfigSettings(builder.build());
            }
        }
    }
}
