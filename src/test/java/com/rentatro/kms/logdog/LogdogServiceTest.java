/*
 * Exercises the logdog log. With the enableLogdog launch extra, records are printed to logcat
 * under the Rentatro_LOG tag; without it nothing is printed, but records still go into the crash
 * log text. Builders keep separate state, and the crash log reaches a file named logdog in the
 * files directory. Logcat is read through Robolectric's ShadowLog, and records through their
 * toString text.
 */
package com.rentatro.kms.logdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.compliance.logdog.ComplianceAttribute;
import com.rentatro.kms.component.logdog.ComponentAttribute;
import com.rentatro.kms.example.HostActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LogdogServiceTest extends SdkTestBase {

    /**
     * Joins every message logged under Rentatro_LOG, one per line; an empty string means nothing
     * was printed.
     */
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
        // The extra is the string "true", and the host is built from this intent so the extra is
        // present from its first lifecycle step.
        launch.putExtra("enableLogdog", "true");
        host = Robolectric.buildActivity(HostActivity.class, launch).setup();

        String logcat = logcat();
        assertTrue(logcat, logcat.contains("\"operation\": \"initComponentService\""));
        assertTrue(logcat, logcat.contains("\"module\": \"compliance\""));
        // As the assertion message says, the logo containing "@@@@" goes only to logcat and must
        // not appear in the kept crash log text.
        assertFalse("the logo is only printed", LogdogService.getInstance().getCrashLogInfo().contains("@@@@"));
    }

    @Test
    public void withoutItNothingIsPrintedButTheFirstMessageIsKept() {
        launch();
        assertTrue(logcat().isEmpty());
        assertTrue(LogdogService.getInstance().getCrashLogInfo().contains("initComponentService"));
    }

    @Test
    public void recordsBuiltSideBySideKeepTheirOwnFields() {
        // Two builders of one type are filled side by side, and each build must keep its own level
        // and operation. The WARN ComponentAttribute builder below is never built and must not
        // change the login record.
        ComplianceAttribute.Builder agreed = ComplianceAttribute.Builder.newBuilder(LogdogLevel.INFO, "1.0.0").setOperation("agreed");
        ComplianceAttribute.Builder failed = ComplianceAttribute.Builder.newBuilder(LogdogLevel.ERROR, "1.0.0").setOperation("failed");
        assertEquals(LogdogLevel.INFO, agreed.build().getLevel());
        assertTrue(agreed.build().toString().contains("\"operation\": \"agreed\""));
        assertEquals(LogdogLevel.ERROR, failed.build().getLevel());

        ComponentAttribute.Builder login = ComponentAttribute.Builder.newBuilder(LogdogLevel.INFO, "1.1.4").setSubmodule("auth").setOperation("login");
        ComponentAttribute.Builder.newBuilder(LogdogLevel.WARN, "1.1.4").setOperation("pay");
        String record = login.build().toString();
        assertTrue(record, record.contains("\"level\": \"info\"") && record.contains("\"submodule\": \"auth\"")
                && record.contains("\"operation\": \"login\""));
    }

    /**
     * The scheduler writes a minute after the start.
     */
    @Test
    public void theCrashLogIsWrittenToFiles() throws Exception {
        launch();
        assertTrue(LogdogService.getInstance().getCrashLogInfo().contains("initComplianceService"));

        File log = new File(host.get().getFilesDir(), "logdog");
        // Polls once a second for up to 75 seconds, covering the minute before the scheduler
        // writes plus some slack, and stops as soon as the file exists.
        for (int second = 0; second < 75 && !log.exists(); second++) {
            Thread.sleep(1000);
        }
        String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(written.contains("\"operation\": \"initComplianceService\""));
    }
}
