/*
 * Reports the app's download speed at a fixed rate. setDelayTime and setPeriodTime can be chained
 * and default to 0 and 1000 ms. startSpeedTimer starts a java.util.Timer that passes
 * NetSpeed.getNetSpeed for the app's uid to the callback with code 0. Each start cancels the
 * previous timer, and stopSpeedTimer cancels it. Delay and period are read at start, so changing
 * them takes effect at the next start.
 */
package com.rentatro.kms.component;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures the app's download speed with NetSpeed every period and reports it on the timer's own
 * thread.
 */
public class NetSpeedTimer {
    private final Context mContext;
    private final NetSpeed mNetSpeed;
    private final AppManagerCallback mCallback;
    private long mDelayTime = 0;
    /**
     * Milliseconds between ticks; the default 1000 gives one reading per second.
     */
    private long mPeriodTime = 1000;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, AppManagerCallback callback) {
        mContext = context;
        mNetSpeed = netSpeed;
        mCallback = callback;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        mPeriodTime = periodTime;
        return this;
    }

    /**
     * A running measurement is restarted.
     */
    public void startSpeedTimer() {
        stopSpeedTimer();
        // The uid is read once per start and passed to getNetSpeed on every tick.
        final int uid = mContext.getApplicationInfo().uid;
        mTimer = new Timer("NetSpeedTimer");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, not the main thread. mCallback is called without
                // a null check, so it must be set.
                mCallback.onNetSpeedCallback(0, mNetSpeed.getNetSpeed(uid));
            }
        }, mDelayTime, mPeriodTime);
    }

    public void stopSpeedTimer() {
        if (mTimer != null) {
            // A cancelled Timer can't be scheduled again, which is why each start creates a new
            // one.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
