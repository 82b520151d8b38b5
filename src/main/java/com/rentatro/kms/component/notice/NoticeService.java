/*
 * Holds the app's current notice and maintenance entries and reports them to ComponentService.
 * initNoticeService loads the "appManager" module params and the KMS config, then sets up an
 * AppContentHelper with this object as its receiver. The handle methods take the helper's results
 * in turn: a good version check requests the project manifest, and a good project check requests
 * maintenance.json. handleMaintenance then keeps the entries whose time windows contain the
 * current time and reports through noticeCallback. Any failure along the way clears both lists and
 * reports false.
 */
package com.rentatro.kms.component.notice;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.AppContent;
import com.rentatro.kms.component.AppContentHelper;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.core.CoreWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeService implements AppContent {
    /**
     * Created lazily by getInstance, so every caller shares this one object and its two lists.
     */
    static NoticeService mNoticeService ;
    Activity mActivity;
    /**
     * Replaced by getParams with the module params when they exist; otherwise it stays an empty
     * object, and lookups fall back to their defaults.
     */
    private JSONObject paramMap = new JSONObject();
    private Boolean autoUpdate = true;
    private String appContentUrl = "";
    private String appId = "";
    private AppContentHelper mAppContentHelper = new AppContentHelper();
    private HashMap<String, String > kmsConfig;
    /**
     * Entries whose maintenance window contains the time of the last good maintenance fetch, with
     * the latest start first; noticeCallback reports these before any notices.
     */
    private List<HashMap<String, Object>> vaildMaintainList = new ArrayList<>();
    private List<HashMap<String, Object>> vaildNoticeList = new ArrayList<>();

    public NoticeService() {
    }
    public static NoticeService getInstance() {
        if (mNoticeService == null) {
            mNoticeService = new NoticeService();
        }
        return mNoticeService;
    }
    /**
     * Sets up the helper only when a KMS config exists and it has a non-empty AppId; otherwise the
     * helper gets no id and initData is never called.
     */
    public void initNoticeService(Activity activity){
        this.mActivity = activity;
        // Called for its side effect of filling paramMap, which must happen before appContentUrl
        // is read below; the returned map is discarded.
        this.getParams();
        kmsConfig = CoreWrapper.getKmsConfig();
        if (kmsConfig != null) {
            try {
                // If getString fails, the exception is ignored and the URL keeps its previous
                // value, "" at first.
                if (paramMap.has("appContentUrl")) {
                    appContentUrl = paramMap.getString("appContentUrl");
                }
            } catch (Exception ignored) {}

            mAppContentHelper.setAppContentUrl(appContentUrl);
            appId = kmsConfig.get("AppId");
            if (appId != null && !appId.equals("")) {
                mAppContentHelper.setAppId(appId);
                mAppContentHelper.initData(activity, this);
            }
        }
    }

    /**
     * Starts the check chain; its results come back through handleVersionChecked and the handlers
     * after it.
     */
    public void checkVersionManifest()
    {
        mAppContentHelper.checkVersionManifest();
    }

    private void showNoticeView(HashMap<String, Object> noticeInfo) {
        // The view is shown unless showNoticeView is present and false; a missing or non-boolean
        // value keeps the default of true.
        boolean bShowNoticeView = true;
        try {
            bShowNoticeView = paramMap.getBoolean("showNoticeView");
        } catch (JSONException ignored) {}
        if(bShowNoticeView){
            // Posted to the UI thread, which is why mActivity from initNoticeService is needed
            // here.
            mActivity.runOnUiThread(() -> {
                ComponentService.getInstance().showNoticeView(noticeInfo);
            });
        }
    }

    /**
     * A maintenance entry takes priority over a notice. The chosen entry is the stored map itself,
     * so is_success is written into the list too. With one maintenance entry and two notices, the
     * callback gets the maintenance entry; with both lists empty, it gets a new map holding only
     * is_success.
     */
    public void noticeCallback(Boolean value) {
        if (vaildMaintainList.size() > 0) {
            HashMap<String, Object> noticeInfo = vaildMaintainList.get(0);
            noticeInfo.put("is_success", value);
            ComponentService.getInstance().noticeInfoCallback(noticeInfo);
            return;
        }
        if (vaildNoticeList.size() > 0) {
            HashMap<String, Object> noticeInfo = vaildNoticeList.get(0);
            noticeInfo.put("is_success", value);
            ComponentService.getInstance().noticeInfoCallback(noticeInfo);
            return;
        }
        HashMap<String, Object> noticeInfo = new HashMap<>();
        noticeInfo.put("is_success", value);
        ComponentService.getInstance().noticeInfoCallback(noticeInfo);
    }

    /**
     * Returns the live list; sorting works in place, so this stays the same object that later
     * results clear and refill.
     */
    public List<HashMap<String, Object>> getVaildMaintainList() {
        return vaildMaintainList;
    }

    public List<HashMap<String, Object>> getVaildNoticeList() {
        return vaildNoticeList;
    }

    /**
     * Copies each module param into a React map as a string; keys whose getString call throws are
     * logged and left out. With no module params, paramMap is left unchanged and an empty map is
     * returned.
     */
    public WritableMap getParams() {
        WritableMap map = Arguments.createMap();
        JSONObject moduleParams = CoreWrapper.getModuleParams("appManager");
        if (moduleParams != null) {
            paramMap = moduleParams;
            for (Iterator<String> it = moduleParams.keys(); it.hasNext();) {
                String key = it.next();
                try {
                    String value = moduleParams.getString(key);
                    map.putString(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return map;
    }

    private void clearNoticeList(){
        vaildNoticeList.clear();
        vaildMaintainList.clear();
    }

    @Override
    public void handleVersionChecked(Boolean success, JSONObject data) {
        try{
            // A good result without remoteManifestUrl is treated like a failure.
            if (success && data != null && data.has("remoteManifestUrl")) {
                String remoteManifestUrl = data.getString("remoteManifestUrl");
                mAppContentHelper.checkProjectManifest(remoteManifestUrl);
            } else {
                clearNoticeList();
                noticeCallback(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearNoticeList();
            noticeCallback(false);
        }
    }

    @Override
    public void handleProjectChecked(Boolean success, JSONObject data) {
        try {
            // The maintenance file must appear under the manifest's assets, and its URL is built
            // from packageUrl: "base" becomes "base/maintenance.json".
            if(success && data != null && data.has("assets") && data.getJSONObject("assets").has("maintenance.json")
                    && data.has("packageUrl")){
                String packageUrl = data.getString("packageUrl");
                String maintenanceUrl = packageUrl + "/maintenance.json";
                mAppContentHelper.checkMaintenance(maintenanceUrl);
            } else {
                clearNoticeList();
                noticeCallback(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearNoticeList();
            noticeCallback(false);
        }
    }

    @Override
    public void handleMaintenance(Boolean success, JSONArray data) {
        try {
            // Old results are cleared before refilling; if data is null, the lists stay empty and
            // no callback fires.
            if (success) {
                clearNoticeList();
                // Epoch milliseconds; the entry times are cast to long, so they must arrive as
                // Long values, and any other type throws and is handled by the catch below.
                long ts = new Date().getTime();
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObj = data.getJSONObject(i);
                        Iterator<String> iterator =  jsonObj.keys();
                        HashMap<String,Object> entry=new HashMap<>();
                        while (iterator.hasNext()) {
                            String key =  iterator.next();
                            entry.put(key,jsonObj.get(key));
                        }
                        // Only entries with both notice times are considered, but the maintenance
                        // times are then unboxed without a check, so a missing one throws and
                        // fails the whole batch. Both bounds are exclusive: with begin 1000 and
                        // end 2000, ts 1500 matches but ts 1000 does not. One entry can land in
                        // both lists.
                        if (entry.get("notice_begin_time") != null && entry.get("notice_end_time") != null) {
                            if (ts > (long) entry.get("notice_begin_time") && ts < (long) entry.get("notice_end_time")) {
                                vaildNoticeList.add(entry);
                            }
                            if (ts > (long) entry.get("maintain_begin_time") && ts < (long) entry.get("maintain_end_time")) {
                                vaildMaintainList.add(entry);
                            }
                        }
                    }

                    vaildMaintainList = sortMaintainList(vaildMaintainList);
                    vaildNoticeList = sortNoticeList(vaildNoticeList);

                    noticeCallback(true);
                }
            } else {
                clearNoticeList();
                noticeCallback(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearNoticeList();
            noticeCallback(false);
        }
    }

    /**
     * Sorts by latest begin time first, and on a tie by latest end time: begins 5000 and 3000 put
     * 5000 first, and equal begins with ends 9000 and 8000 put 9000 first. Long.signum keeps a
     * large long difference from being cut short when it is returned as an int.
     */
    private List<HashMap<String, Object>> sortMaintainList(List<HashMap<String, Object>> list) {
        list.sort((o1, o2) -> {
            long result = (long)o2.get("maintain_begin_time") - (long)o1.get("maintain_begin_time");
            if (result == 0) {
                result = (long)o2.get("maintain_end_time") - (long)o1.get("maintain_end_time");
            }
            return Long.signum(result);
        });
        return list;
    }

    private List<HashMap<String, Object>> sortNoticeList(List<HashMap<String, Object>> list) {
        list.sort((o1, o2) -> {
            long result = (long)o2.get("notice_begin_time") - (long)o1.get("notice_begin_time");
            if (result == 0) {
                result = (long)o2.get("notice_end_time") - (long)o1.get("notice_end_time");
            }
            return Long.signum(result);
        });
        return list;
    }

    @Override
    public void handleABTest(Boolean success, JSONArray data) {

    }

}
