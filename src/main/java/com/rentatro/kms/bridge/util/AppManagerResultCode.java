/*
 * Integer status codes for download progress and for notice and version events; the download
 * states run 0 to 4 and the others are 800400, 800500 and 800600, so the two groups never overlap.
 */
package com.rentatro.kms.bridge.util;

/**
 * About ActionCode
 *
 */
public class AppManagerResultCode {
    public static final int DownloadPause     = 0;
    public static final int DownloadDelay     = 1;
    public static final int Downloading       = 2;
    public static final int DownloadSuccess   = 3;
    public static final int DownloadFailed    = 4;
    public static final int HasNoticeMsg = 800400;
    public static final int NoticeConfirm = 800500;
    public static final int HasNewVersion = 800600;
}
