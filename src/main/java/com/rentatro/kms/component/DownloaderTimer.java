package com.rentatro.kms.component;

import android.content.Context;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the running download every period and reports its progress on the timer's own thread.
 */
public class DownloaderTimer {
    private final Downloader mDownloader;
    private final AppManagerCallback mCallback;
    private long mDelayTime = 0;
    private long mPeriodTime = 1000;
    private Timer mTimer;

    public DownloaderTimer(Context context, Downloader downloader, AppManagerCallback callback) {
        mDownloader = downloader;
        mCallback = callback;
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }

    public void setPeriodTime(long periodTime) {
        mPeriodTime = periodTime;
    }

    /**
     * A running poll is restarted. A poll that finds the download finished stops the timer through
     * Downloader.stopWatchDownload, and its result is still reported.
     */
    public void startDownloadTimer() {
        stopDownloadTimer();
        mTimer = new Timer("DownloaderTimer");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Map<String, Object> process = mDownloader.getDownloadProcess();
                Object status = process.get("status");
                if (mCallback != null && status instanceof Integer) {
                    mCallback.onDownloaderCallback((Integer) status, process);
                }
            }
        }, mDelayTime, mPeriodTime);
    }

    public void stopDownloadTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
