package com.rentatro.kms.component;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the results of AppContentHelper's fetches from the content server. success is false
 * when the request failed or the answer didn't parse, and the data is then null.
 */
public interface AppContent {
    public void handleVersionChecked(Boolean success, JSONObject data);

    public void handleProjectChecked(Boolean success, JSONObject data);

    public void handleMaintenance(Boolean success, JSONArray data);

    public void handleABTest(Boolean success, JSONArray data);
}
