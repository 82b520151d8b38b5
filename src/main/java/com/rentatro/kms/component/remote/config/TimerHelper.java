/*
 * Runs one configured method on a fresh background thread after a delay, then, for the repeated
 * run type, schedules the next cycle the same way. setConfigSettings resets the counters and
 * starts the first cycle. setTempFetchTimeoutInSeconds interrupts the pending cycle and starts one
 * that waits the temporary timeout once, after which cycles return to the regular interval.
 * mThread marks the current cycle, and the synchronized block at a cycle's end compares against it
 * so a replaced cycle does not reschedule.
 */
package com.rentatro.kms.component.remote.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TimerHelper {
    /**
     * When the current cycle's sleep began; with mEndTimer, the gap is used only while mDiff is
     * non-zero.
     */
    private long mStartTimer;
    private long mEndTimer;
    private TimerConfigSettings mTimerConfigSettings;
    /**
     * Delay in seconds for the cycle being set up; 0 marks that the new cycle should recompute it.
     */
    private long mDiff;
    private Thread mThread;
    /**
     * The interrupt lands in the sleeping thread's catch, so that cycle ends without invoking or
     * rescheduling; a thread running the target method ends once it returns. Negative values are
     * clamped to 0, and 0 means the regular interval applies. setConfigSettings must have run
     * first.
     */
    public synchronized void setTempFetchTimeoutInSeconds(long seconds){
        mEndTimer = System.currentTimeMillis();
        mThread.interrupt();
        long timeDiff =  seconds;
        if(timeDiff < 0){
            timeDiff = 0;
        }
        mDiff = 0;
        mTimerConfigSettings.setTempFetchTimeoutInSeconds(timeDiff);
        startTimer();
    }

    /**
     * Gives the elapsed millis from start to end only while mDiff is non-zero; every caller of
     * startTimer sets mDiff to 0 first.
     */
    private long getCurrentDiff(){
        long currentDiff = 0;
        if(mDiff != 0){
            currentDiff = mEndTimer - mStartTimer;
        }
        return currentDiff;
    }

    private void startTimer(){
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    long currentDiff = getCurrentDiff();
                    mDiff = 0;
                    // Uses the temporary timeout when set, otherwise the regular one. Starting
                    // from mDiff 0 with a positive timeout, the modulo loop does not run and the
                    // zero check yields the full timeout, e.g. 30 s gives a sleep of 30,000 ms
                    // plus currentDiff.
                    if(mTimerConfigSettings.getTempFetchTimeoutInSeconds() > 0){
                        while(mDiff >= mTimerConfigSettings.getTempFetchTimeoutInSeconds()){
                            mDiff %= mTimerConfigSettings.getTempFetchTimeoutInSeconds();
                        }
                        if(mDiff == 0){
                            mDiff = mTimerConfigSettings.getTempFetchTimeoutInSeconds();
                        }
                    }else{
                        while(mDiff >= mTimerConfigSettings.getFetchTimeoutInSeconds()){
                            mDiff %= mTimerConfigSettings.getFetchTimeoutInSeconds();
                        }
                        if(mDiff == 0){
                            mDiff = mTimerConfigSettings.getFetchTimeoutInSeconds();
                        }
                    }
                    mStartTimer = System.currentTimeMillis();
                    Thread.sleep(mDiff * 1000 + currentDiff);
                    if(mTimerConfigSettings.getExecuteFunction() != null
                            && mTimerConfigSettings.getExecuteFunction().containsKey("object")
                            && mTimerConfigSettings.getExecuteFunction().containsKey("method")){
                        Object object = mTimerConfigSettings.getExecuteFunction().get("object");
                        Method method = (Method)mTimerConfigSettings.getExecuteFunction().get("method");
                        if(method != null){
                            // Needed because the target method may be private, as update is.
                            method.setAccessible(true);
                            try {
                                method.invoke(object);
                            } catch (InvocationTargetException e) {
                                // A failed run still leaves the next cycle to come.
                                e.printStackTrace();
                            }
                        }
                    }
                    synchronized (TimerHelper.this) {
                        // A timeout set while the method ran has started a cycle that replaces
                        // this one.
                        if (mThread != Thread.currentThread()) {
                            return;
                        }
                        // 执行完毕之后的
                        mEndTimer = System.currentTimeMillis();
                        // 设置条件
                        mDiff = 0;
                        // Clearing the temporary timeout makes the next cycle use the regular
                        // interval.
                        mTimerConfigSettings.setTempFetchTimeoutInSeconds(0);
                        if(mTimerConfigSettings.getTimerRunType() == TimerRunType.repeated){
                            startTimer();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    public void setConfigSettings(TimerConfigSettings timerConfigSettings) {
        this.mStartTimer = 0;
        this.mEndTimer = 0;
        this.mDiff = 0;
        this.mTimerConfigSettings = timerConfigSettings;
        startTimer();
    }
}
