/*
 * Measures how fast one app uid receives data, using Android TrafficStats byte counters, and
 * formats the rate with a unit. getNetSpeed keeps the last byte count and timestamp in fields, so
 * each call reports the average since the call before. The start and stop methods create a
 * NetSpeedTimer once, with the caller's callback, and then start or stop that same timer.
 */
package com.rentatro.kms.component;

import android.content.Context;
import android.net.TrafficStats;

import java.util.Arrays;
import java.util.List;

/**
 * @ClassName : NetSpeed
 * @Description : 网速检测
 */

public class NetSpeed {

    private static final String TAG = NetSpeed.class.getSimpleName();

    private static NetSpeed mInstance;

    public static NetSpeed getInstance() {
        if (mInstance == null) {
            mInstance = new NetSpeed();
        }
        return mInstance;
    }

    private NetSpeedTimer timer;
    /**
     * Baseline taken by the previous getNetSpeed call; a lastTimeStamp of 0 means no sample exists
     * yet.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    public void startWatchNetSpeed(Context context, AppManagerCallback communicator) {
        // The timer is built only on the first call, so delay and period values passed later are
        // ignored. The default uses a 1000 ms delay and a 2000 ms period.
        if (timer == null) {
            timer = new NetSpeedTimer(context, new NetSpeed(), communicator)
                    .setDelayTime(1000L)
                    .setPeriodTime(2000L);
        }
        timer.startSpeedTimer();
    }

    public void startWatchNetSpeed(Context context, AppManagerCallback communicator, int delay, int period) {
        if (timer == null) {
            timer = new NetSpeedTimer(context, new NetSpeed(), communicator)
                    .setDelayTime(delay)
                    .setPeriodTime(period);
        }
        timer.startSpeedTimer();
    }

    /**
     * Does nothing before any start call. The timer is kept after stopping, so a later start
     * reuses it.
     */
    public void stopWatchNetSpeed() {
        if (timer != null) {
            timer.stopSpeedTimer();
        }

    }

    /**
     * 获取一段时间的平均网速
     */

    public String getNetSpeed(int uid) {
        long nowTotalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        // Bytes per millisecond scaled to per second, e.g. 2048000 bytes over 2000 ms gives
        // 1024000 B/s, shown as "1000.000KB/s". The first call only takes the baseline and gives
        // 0; two calls in one millisecond divide by zero.
        long speed = lastTimeStamp == 0 ? 0 : ((nowTotalRxBytes - lastTotalRxBytes) * 1000L / (nowTimeStamp - lastTimeStamp));//毫秒转换

        // Saved after the rate is computed, so the next call measures from this sample.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        double netSpeed = speed;

        String[] units = {"B/s", "KB/s", "MB/s", "GB/s"};
        int idx = 0;
        List<String> unitList = Arrays.asList(units);

        // 换算到合适的单位
        String speedStr = "" + netSpeed + unitList.get(idx);
        // Each step divides by 1024, so 1536 B/s becomes "1.500KB/s". Below 1024 the value keeps
        // its plain double text, such as "512.0B/s".
        while (netSpeed >= 1024.0) {
            idx++;
            netSpeed /= 1024.0;
            speedStr = String.format("%.3f", netSpeed) + unitList.get(idx);
        }
        return speedStr;
    }

    /**
     * 获取该 uid 接收的总字节数，不支持时返回 0
     */

    public long getTotalRxBytes(int uid) {
        // Returns 0 when the platform cannot count bytes for this uid. Otherwise the counter is
        // read a second time to get the value.
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            return 0;
        } else {
            return TrafficStats.getUidRxBytes(uid);
        }
    }
}
