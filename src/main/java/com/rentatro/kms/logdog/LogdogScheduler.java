/*
 * Runs one background thread that, a minute after startLogging and then a minute after each run
 * ends, takes the text gathered by LogdogService, clears it and writes it to the log file through
 * FileUtils. When the text is empty, the run neither clears nor writes.
 */
package com.rentatro.kms.logdog;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LogdogScheduler {

    private final long _delay = 1; // 时间间隔
    private final long _initialDelay = 1;
    private ScheduledExecutorService _scheduler;
    private File _logFile;

    public LogdogScheduler(File file) {
        _logFile = file;
        _scheduler = Executors.newScheduledThreadPool(1);
    }

    public void startLogging() {

        // If a run throws, the executor cancels all later runs.
        _scheduler.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {

                String infos = LogdogService.getInstance().getLogInfo();

                if (!infos.isEmpty()) {

                    LogdogService.getInstance().clearLogInfo();

                    FileUtils.writeToFile(_logFile, infos);
                }

            }
        }, _initialDelay, _delay, TimeUnit.MINUTES);
    }

    public void stopLogging() {

        if (_scheduler != null && !_scheduler.isShutdown()) {

            _scheduler.shutdown();
        }
    }
}
