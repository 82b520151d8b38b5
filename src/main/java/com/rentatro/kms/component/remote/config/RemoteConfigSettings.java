package com.rentatro.kms.component.remote.config;

import java.util.HashMap;

/**
 * Timer settings of the remote config refresh, made with its Builder.
 */
public class RemoteConfigSettings extends TimerConfigSettings {
    /**
     * Milliseconds since the last saved update when the settings were made.
     */
    private long fetchTimeoutDiff;

    public static class Builder {
        private final RemoteConfigSettings mSettings = new RemoteConfigSettings();

        public Builder setFetchTimeoutInSeconds(long seconds) {
            mSettings.fetchTimeoutInSeconds = seconds;
            return this;
        }

        public Builder setExecuteFunction(HashMap executeFunction) {
            mSettings.executeFunction = executeFunction;
            return this;
        }

        public Builder setTimerRunType(TimerRunType timerRunType) {
            mSettings.timerRunType = timerRunType;
            return this;
        }

        public Builder setFetchTimeoutDiff(long diff) {
            mSettings.fetchTimeoutDiff = diff;
            return this;
        }

        public RemoteConfigSettings build() {
            return mSettings;
        }
    }
}
