package com.rentatro.kms.component;

import java.util.HashMap;
import java.util.Map;

/**
 * App-manager listener: downloads, network speed, update check and notices.
 */
public interface AppManagerCallback {
    /**
     * state is a Downloader.DOWNLOADER_STATUS_ value; stateInfo holds status, total, downloaded
     * and process, and fileName on success.
     */
    public void onDownloaderCallback(int state, Map<String, Object> stateInfo);

    public void onNetSpeedCallback(int code, String netSpeed);

    public void onCheckUpdate(HashMap<String, String> data);

    public void onNoticeInfoCallBack(HashMap<String, Object> data);

    public void onNoticeConfirmCallback();
}
