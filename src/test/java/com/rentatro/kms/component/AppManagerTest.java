/*
 * Exercises the app-manager bridge end to end: notice checks against a local content server, the
 * update check, net-speed watching and the download-then-install flow. Bridge helper calls go out
 * as screen events. Answers come back through component() calls, or for downloads by steering
 * Robolectric's download manager shadow, and land as Unity messages or callback entries the tests
 * read. Servers started by serveContent are stopped in finally blocks so the next test can serve
 * again.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.AppManagerBridgeHelper;
import com.rentatro.kms.component.notice.NoticeService;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

public class AppManagerTest extends SdkTestBase {

    /**
     * Reads the notice flag from the latest notice callback, whose data field is itself a JSON
     * string and so is parsed a second time.
     */
    private static boolean hasNoticeMsg() throws Exception {
        return new JSONObject(lastUnity("OnNoticeInfoCallBack").getString("data")).getBoolean("hasNoticeMsg");
    }

    @Test
    public void noticesInTheirTimeWindowReachUnityAndTheScreen() throws Exception {
        // Each test that serves content makes its own request list, because these tests only check
        // answers and not which paths were fetched.
        HttpServer server = serveContent("example/content", new CopyOnWriteArrayList<>());
        try {
            start();
            AppManagerBridgeHelper.checkNoticeInfo();
            waitFor("the notice answer", () -> lastUnity("OnNoticeInfoCallBack") != null);
            // The notice answer and the confirm answer each carry their own fixed code, and both
            // are asserted.
            assertEquals(800400, lastUnity("OnNoticeInfoCallBack").getInt("code"));
            assertTrue(hasNoticeMsg());
            assertEquals(1, NoticeService.getInstance().getVaildMaintainList().size());
            // The example content holds one maintenance entry and two notices inside their time
            // windows.
            assertEquals(2, NoticeService.getInstance().getVaildNoticeList().size());

            AppManagerBridgeHelper.showNoticeInfo();
            // Showing notices is asynchronous. The first tip shown is the maintenance entry, by
            // its title.
            waitFor("the notice screen", () -> !events("NOTICE_NATIVE_TIP_SHOW").isEmpty());
            assertEquals("Server maintenance", events("NOTICE_NATIVE_TIP_SHOW").get(0).getString("title"));
            component().noticeConfirm();
            assertEquals(800500, lastUnity("OnNoticeConfirmCallback").getInt("code"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aMissingOrBrokenFileMeansNoNotice() throws Exception {
        start();
        // No server runs yet, so the first check finds no file at all and still answers, with no
        // notice.
        AppManagerBridgeHelper.checkNoticeInfo();
        waitFor("the notice answer", () -> lastUnity("OnNoticeInfoCallBack") != null);
        assertFalse(hasNoticeMsg());

        HttpServer server = serveContent("src/test/resources/broken-content", new CopyOnWriteArrayList<>());
        try {
            AppManagerBridgeHelper.checkNoticeInfo();
            // Waiting for a second callback, rather than any callback, keeps the first answer from
            // satisfying the wait.
            waitFor("the second notice answer", () -> unity("OnNoticeInfoCallBack").size() > 1);
            assertEquals(2, unity("OnNoticeInfoCallBack").size());
            assertFalse(hasNoticeMsg());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theUpdateCheckAsksTheScreen() throws Exception {
        start();
        AppManagerBridgeHelper.checkUpdate();
        assertEquals(1, events("APP_MANAGER_NATIVE_CHECK_UPDATE").size());

        // An answer with both a version and a download url counts as a new version and passes the
        // url on.
        component().onCheckedUpdate(map("{\"version\":\"1.2.0\",\"url\":\"http://127.0.0.1:18765/app.apk\"}"));
        JSONObject update = new JSONObject(lastUnity("OnCheckUpdateCallback").getString("data"));
        assertTrue(update.getBoolean("hasNewVersion"));
        assertEquals("http://127.0.0.1:18765/app.apk", update.getString("url"));
        // Without a url the same version is not reported as new.
        component().onCheckedUpdate(map("{\"version\":\"1.2.0\"}"));
        assertFalse(new JSONObject(lastUnity("OnCheckUpdateCallback").getString("data")).getBoolean("hasNewVersion"));
    }

    @Test
    public void theNetSpeedIsReportedUntilStopped() throws Exception {
        start();
        AppManagerBridgeHelper.startWatchNetSpeed();
        // At least one report must arrive before stopping, or the count below would prove nothing.
        waitFor("a net speed report", () -> lastUnity("OnNetSpeedCallback") != null);
        AppManagerBridgeHelper.stopWatchNetSpeed();
        JSONObject speed = lastUnity("OnNetSpeedCallback");
        assertEquals(101010, speed.getInt("code"));
        assertTrue(new JSONObject(speed.getString("data")).getString("speed").endsWith("B/s"));

        int reports = unity("OnNetSpeedCallback").size();
        // If no report arrives during 2.5 s after the stop, the watcher has stopped.
        settle(2500);
        assertEquals(reports, unity("OnNetSpeedCallback").size());
    }

    @Test
    public void aFinishedDownloadIsHandedToTheInstaller() throws Exception {
        start();
        List<String> progress = new CopyOnWriteArrayList<>();
        // Only download progress is recorded, as "state process", so the test can compare
        // formatted strings.
        AppManagerCallback callback = new AppManagerCallback() {
            public void onDownloaderCallback(int state, Map<String, Object> info) {
                progress.add(state + " " + info.get("process"));
            }
            public void onNetSpeedCallback(int code, String netSpeed) { }
            public void onCheckUpdate(java.util.HashMap<String, String> data) { }
            public void onNoticeInfoCallBack(java.util.HashMap<String, Object> data) { }
            public void onNoticeConfirmCallback() { }
        };
        ComponentService.getInstance().downloadWithInstall("http://127.0.0.1:18765/app.apk", "app.apk", callback);
        DownloadManager manager = (DownloadManager) host.get().getSystemService(Context.DOWNLOAD_SERVICE);
        // The current download id is a static field on the downloader, read by reflection to find
        // the shadow request.
        java.lang.reflect.Field downloadId = Downloader.class.getDeclaredField("downloadId");
        downloadId.setAccessible(true);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(downloadId.getLong(null)));
        assertEquals("http://127.0.0.1:18765/app.apk", request.getUri().toString());
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(2048);
        // A request at 512 of 2048 bytes should be reported as state 2 with process 0.25.
        // String.format on both sides keeps the decimal separator the same under any locale.
        request.setBytesSoFar(512);
        waitFor("the download's progress", () -> !progress.isEmpty());
        assertEquals(String.format("2 %.3f", 0.25), progress.get(0));

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request.setBytesSoFar(2048);
        // After success the last entry turns to state 3 with process 1.0, and an install intent
        // for a package archive through a content uri is started.
        waitFor("the finished download", () -> progress.get(progress.size() - 1).startsWith("3 "));
        assertEquals(String.format("3 %.3f", 1.0), progress.get(progress.size() - 1));
        Intent install = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // Watching is stopped before the next download so its polling cannot add entries for the
        // finished request.
        Downloader.getInstance().stopWatchDownload();

        ComponentService.getInstance().downloadWithInstall("http://127.0.0.1:18765/patch.apk", "patch.apk", callback);
        long failed = downloadId.getLong(null);
        // Marking the new request failed should end in state 4.
        shadowOf(shadowOf(manager).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
        waitFor("the failed download", () -> progress.get(progress.size() - 1).startsWith("4 "));
        ComponentService.getInstance().downloadWithInstall("http://127.0.0.1:18765/patch.apk", "patch.apk", callback);
        // A new download after the failure gets a different id, which shows the failed one no
        // longer blocks the start.
        assertTrue("a failed download lets another start", downloadId.getLong(null) != failed);
    }
}
