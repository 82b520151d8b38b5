package com.rentatro.kms.component.remote.config;

import java.util.HashMap;

/**
 * What TimerHelper runs and how often. The execute function is a map holding the target under
 * "object" and its Method under "method".
 */
public class TimerConfigSettings {
    protected long fetchTimeoutInSeconds;
    protected long tempFetchTimeoutInSeconds;
    protected HashMap executeFunction;
    protected TimerRunType timerRunType = TimerRunType.once;

    public long getFetchTimeoutInSeconds() {
        return fetchTimeoutInSeconds;
    }

    /**
     * A positive value replaces the regular interval for the next cycle only.
     */
    public long getTempFetchTimeoutInSeconds() {
        return tempFetchTimeoutInSeconds;
    }

    public void setTempFetchTimeoutInSeconds(long seconds) {
        tempFetchTimeoutInSeconds = seconds;
    }

    public HashMap getExecuteFunction() {
        return executeFunction;
    }

    public TimerRunType getTimerRunType() {
        return timerRunType;
    }
}
