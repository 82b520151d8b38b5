/*
 * Carries one remote-config fetch through a chain of callbacks and reports its outcome.
 * handleVersionChecked passes the remote manifest URL to the AppContentHelper given to initData.
 * handleProjectChecked builds the remote_config.json URL and the optional abtest_experiments.json
 * URL from packageUrl and asks the helper to load them. handleMaintenance stores the config text
 * in RemoteConfigService and reports success. A missing field, an unsuccessful step or an
 * exception sets the service status false and notifies the failure listener; initData must come
 * before the first two handlers.
 */
package com.rentatro.kms.component.remote.config;

import com.rentatro.kms.component.AppContent;
import com.rentatro.kms.component.AppContentHelper;
import com.rentatro.kms.component.OnFailureListener;
import com.rentatro.kms.component.OnSuccessListener;
import com.rentatro.kms.component.Task;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 리모트 컨피그 설정 작업 클래스
 */
public class RemoteConfigResult extends Task<RemoteConfigResult> implements AppContent {

    private AppContentHelper mAppContentHelper;
    private OnSuccessListener mOnSuccessListener;
    private OnFailureListener mOnFailureListener;
    /**
     * These default values stay until a caller sets them; no handler here changes them.
     */
    private String code = "0";
    private String msg = "";

    public void initData(AppContentHelper appContentHelper) {
        mAppContentHelper = appContentHelper;
    }

    public void onSuccessTask(){
        // The status is updated before the listener runs.
        RemoteConfigService.getInstance().setStatus(true);
        if(mOnSuccessListener != null) {
            mOnSuccessListener.onSuccess(this);
        }
    }

    public void onFailureTask(){
        RemoteConfigService.getInstance().setStatus(false);
        if(mOnFailureListener != null) {
            mOnFailureListener.onFailure(this);
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public Task<RemoteConfigResult> addOnFailureListener(OnFailureListener listener) {
        // Replaces any earlier failure listener and returns this for chaining.
        this.mOnFailureListener = listener;
        return this;
    }

    @Override
    public Task<RemoteConfigResult> addOnSuccessListener(OnSuccessListener listener) {
        this.mOnSuccessListener = listener;
        return this;
    }

    @Override
    public void handleABTest(Boolean success, JSONArray jsonArray) {
        // A successful AB test load stores its data but reports nothing itself; only
        // handleMaintenance calls onSuccessTask.
        if(success){
            try {
                if (jsonArray != null) {
                    RemoteConfigService.getInstance().setABTestData(jsonArray.toString());
                } else {
                    onFailureTask();
                }
            } catch (Exception e) {
                onFailureTask();
            }
        } else {
            onFailureTask();
        }
    }

    @Override
    public void handleMaintenance(Boolean success, JSONArray jsonArray) {
        if(success){
            try {
                if (jsonArray != null) {
                    // The array is stored as JSON text before success is reported.
                    RemoteConfigService.getInstance().setRemoteData(jsonArray.toString());
                    onSuccessTask();
                } else {
                    onFailureTask();
                }
            } catch (Exception e) {
                onFailureTask();
            }
        } else {
            onFailureTask();
        }
    }

    @Override
    public void handleVersionChecked(Boolean success, JSONObject result) {
        if(success){
            try {
                if (result != null && result.has("remoteManifestUrl")) {
                    String projectManifest = result.getString("remoteManifestUrl");
                    // Without initData the helper is null, the call throws, and the catch reports
                    // failure.
                    mAppContentHelper.checkProjectManifest(projectManifest);
                } else {
                    onFailureTask();
                }
            } catch (Exception e) {
                onFailureTask();
            }
        } else {
            onFailureTask();
        }
    }

    @Override
    public void handleProjectChecked(Boolean success, JSONObject result) {
        if(success) {
            try {
                // A null result or a missing assets object throws and is caught as a failure.
                JSONObject assets = result.getJSONObject("assets");
                if(assets.has("remote_config.json") && result.has("packageUrl")) {
                    // For a packageUrl P, the config comes from P/remote_config.json. When
                    // abtest_experiments.json is also listed, both URLs go to checkABTest;
                    // otherwise only the config URL goes to checkMaintenance.
                    String maintenance = result.getString("packageUrl") + "/remote_config.json";
                    if(assets.has("abtest_experiments.json")) {
                        String abTest = result.getString("packageUrl") + "/abtest_experiments.json";
                        mAppContentHelper.checkABTest(abTest, maintenance);
                    } else {
                        mAppContentHelper.checkMaintenance(maintenance);
                    }
                } else {
                    onFailureTask();
                }
            } catch (Exception e) {
                onFailureTask();
            }
        } else {
            onFailureTask();
        }
    }
}
