/*
 * Starts a DownloadManager download and tracks its progress by polling. The receiver for
 * ACTION_DOWNLOAD_COMPLETE only logs. getDownloadProcess reads the download through the static
 * downloadManager and downloadId. On success or failure it reaches the singleton through
 * getInstance() to stop the watch and clear isDownloading, and on success it starts an install if
 * withInstall is set. convertSizeUnit turns byte counts into the size strings reported in that
 * map.
 */
package com.rentatro.kms.component;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks one download at a time. downloadId and downloadManager are static, and isDownloading
 * blocks a new download until a poll sees success or failure.
 */
public class Downloader {

    /**
     * Created on the first getInstance call.
     */
    private static Downloader mInstance = null;

    /**
     * Set by download and cleared only by getDownloadProcess when it sees success or failure.
     */
    public boolean isDownloading = false;
    /**
     * Read by getDownloadProcess on success to decide whether to start the installer.
     */
    public boolean withInstall = false;

    /**
     * This class's own status codes, mapped from the DownloadManager status in getDownloadProcess.
     */
    public static int DOWNLOADER_STATUS_PAUSED = 0;
    public static int DOWNLOADER_STATUS_PENDING = 1;
    public static int DOWNLOADER_STATUS_RUNNING = 2;
    public static int DOWNLOADER_STATUS_SUCCESSFUL = 3;
    public static int DOWNLOADER_STATUS_FAILED = 4;

    /**
     * Created on the first watch call and reused afterwards, so later delay and interval values
     * are ignored.
     */
    private DownloaderTimer timer;
    private Activity mActivity;
    /**
     * Ensures the receiver is unregistered only after a matching registration.
     */
    private boolean mReceiverRegistered = false;
    private static DownloadManager downloadManager;
    /**
     * Id of the most recent enqueue, which every progress query filters on.
     */
    private static long downloadId;


    public static Downloader getInstance() {
        if (mInstance == null) {
            mInstance = new Downloader();
        }
        return mInstance;
    }


    public void startWatchDownload(Context activity, AppManagerCallback cb) {
        if (timer == null) {
            // The timer is given a new Downloader object rather than this one, and
            // getDownloadProcess reaches the shared state through statics and getInstance().
            timer = new DownloaderTimer(activity, new Downloader(), cb);
            timer.setDelayTime(1000);
            timer.setPeriodTime(2000);
        }

        timer.startDownloadTimer();
    }


    /**
     * delay and interval take effect only when this call creates the timer.
     */
    public void startWatchDownload(Context activity, AppManagerCallback cb, int delay, int interval) {
        if (timer == null) {
            timer = new DownloaderTimer(activity, new Downloader(), cb);
            timer.setDelayTime(delay);
            timer.setPeriodTime(interval);
        }

        timer.startDownloadTimer();
    }

    public void stopWatchDownload() {
        if (timer != null) {
            timer.stopDownloadTimer();
        }

        // The receiver is unregistered once for each registration, so stopping twice is harmless.
        if (mActivity != null && receiver != null && mReceiverRegistered) {
            mActivity.unregisterReceiver(receiver);
            mReceiverRegistered = false;
        }
    }


    /**
     * Only logs completion; status, progress and install are all driven by getDownloadProcess
     * polling.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction();
            if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
            {
                // do anything you need after Download is Finished
                Log.d("Downloader", "BroadcastReceiver");
            }
        }
    };

    private void download(Activity activity, String url, String fileName) {
        // A download already in progress makes this a no-op, but the public wrappers still start
        // the watch and set withInstall.
        if (isDownloading) {
            return;
        }

        mActivity = activity;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        // The file goes to the app-specific external files directory under fileName.
        request.setDestinationUri( Uri.fromFile( new File(mActivity.getExternalFilesDir(null).getAbsolutePath(), fileName)));
        downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Replaces the static id, so queries follow only the newest download.
        downloadId = downloadManager.enqueue(request);
        mActivity.registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mReceiverRegistered = true;
        isDownloading = true;
    }

    public void download(Activity activity, String url, String fileName, AppManagerCallback cb) {
        download(activity, url, fileName);
        startWatchDownload(activity, cb);
        // withInstall is set after the watch starts, so it decides the install step for the
        // download being watched.
        withInstall = false;
    }

    public void downloadWithInstall(Activity activity, String url, String fileName, AppManagerCallback cb) {
        download(activity, url, fileName);
        startWatchDownload(activity, cb);
        withInstall = true;
    }

    private void installApp(String path) {
        if (mActivity == null) {
            return;
        }

        Installer.installApp(mActivity, path);
    }

    /**
     * Returns an empty map when the query finds no row for downloadId.
     */
    public Map<String, Object> getDownloadProcess() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        Map<String, Object> res = new HashMap<>();

        if(cursor!=null && cursor.moveToFirst())
        {
            int status_index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if(status_index>=0)
            {
                // On success the watch stops, isDownloading clears, and the map gets status 3 with
                // the local file URI under "fileName".
                if(cursor.getInt(status_index) == DownloadManager.STATUS_SUCCESSFUL) {
                    getInstance().stopWatchDownload();
                    getInstance().isDownloading = false;

                    int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileUri = cursor.getString(fileUriIdx);

                    res.put("status", DOWNLOADER_STATUS_SUCCESSFUL);
                    res.put("fileName", fileUri);

                    if (getInstance().withInstall) {
                        // The installer receives the DownloadManager content URI for the file, not
                        // the local URI placed in the map.
                        getInstance().installApp(downloadManager.getUriForDownloadedFile(downloadId).toString());
                    }

                } else if(cursor.getInt(status_index) == DownloadManager.STATUS_RUNNING) {
                    res.put("status", DOWNLOADER_STATUS_RUNNING);
                } else if(cursor.getInt(status_index) == DownloadManager.STATUS_PENDING) {
                    res.put("status", DOWNLOADER_STATUS_PENDING);
                } else if(cursor.getInt(status_index) == DownloadManager.STATUS_PAUSED) {
                    res.put("status", DOWNLOADER_STATUS_PAUSED);
                } else if(cursor.getInt(status_index) == DownloadManager.STATUS_FAILED) {
                    // A failed download also ends the watch, so a new download can start.
                    getInstance().stopWatchDownload();
                    getInstance().isDownloading = false;
                    res.put("status", DOWNLOADER_STATUS_FAILED);
                }
            }

            // These defaults stay in the map when a size column is absent.
            String total = "0B";
            String downloaded = "0B";
            String process = "0";

            int totalIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            long totalNum = 0;
            if (totalIdx >= 0) {
                totalNum = cursor.getLong(totalIdx);
                total = convertSizeUnit(totalNum);
            }

            int downloadIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long downloadNum = 0L;
            if (downloadIdx >= 0) {
                downloadNum = cursor.getLong(downloadIdx);
                downloaded = convertSizeUnit(downloadNum);
            }

            // With 512 of 2048 bytes, ratio is 0.25 and process becomes "0.250"; an unknown total
            // leaves "0".
            if (totalNum > 0) {
                //保留3位小数
                double ratio = (double) downloadNum / totalNum;
                process = String.format("%.3f", ratio);
            }

            res.put("total", total);
            res.put("downloaded", downloaded);
            res.put("process", process);
        }
        cursor.close();

        return res;
    }

    /**
     * Divides by 1024 while the size is at least 1024 and formats to three decimals; 1536 gives
     * "1.500KB" and 500 gives "500.000B".
     */
    public static String convertSizeUnit(long fileSize) {
        double divider = 1024;
        int unitIndex = 0; // 单位索引值；
        List<String> units = Arrays.asList("B","KB","MB","GB");
        double size = fileSize;
        String fileSizeString = String.format("%.3f", size) + units.get(unitIndex);
        while( size >= divider ){
            unitIndex++;
            size = size / divider;
            fileSizeString = String.format("%.3f", size) + units.get(unitIndex);
        }
        return fileSizeString;
    }




}
