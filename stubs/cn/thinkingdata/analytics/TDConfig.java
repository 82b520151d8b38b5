package cn.thinkingdata.analytics;

import android.content.Context;

/**
 * Stand-in for the ThinkingData SDK's configuration of one project (app id and receiver URL).
 */
public class TDConfig {
    public enum ModeEnum {
        NORMAL,
        DEBUG,
    }

    final String mAppId;
    final String mServerUrl;
    ModeEnum mMode = ModeEnum.NORMAL;

    private TDConfig(String appId, String serverUrl) {
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        mMode = mode;
    }
}
