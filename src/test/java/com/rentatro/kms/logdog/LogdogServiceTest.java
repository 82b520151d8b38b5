package com.rentatro.kms.logdog;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.example.HostActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LogdogServiceTest extends SdkTestBase {

    private static String logcat() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Rentatro_LOG")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void theLaunchExtraPrintsComponentAndComplianceEntries() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class);
        launch.putExtra("enableLogdog", "true");
        host = Robolectric.buildActivity(HostActivity.class, launch).setup();

        String logcat = logcat();
        assertTrue(logcat, logcat.contains("\"operation\": \"initComponentService\""));
        assertTrue(logcat, logcat.contains("\"module\": \"compliance\""));
    }

    @Test
    public void withoutItNothingIsPrinted() {
        launch();
        assertTrue(logcat().isEmpty());
    }

    /**
     * The scheduler writes a minute after the start.
     */
    @Test
    public void theCrashLogIsWrittenToFiles() throws Exception {
        launch();
        assertTrue(LogdogService.getInstance().getCrashLogInfo().contains("initComplianceService"));

        File log = new File(host.get().getFilesDir(), "logdog");
        for (int second = 0; second < 75 && !log.exists(); second++) {
            Thread.sleep(1000);
        }
        String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(written.contains("\"operation\": \"initComplianceService\""));
    }
}
