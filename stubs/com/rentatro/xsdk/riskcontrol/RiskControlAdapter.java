package com.rentatro.xsdk.riskcontrol;

import android.content.Context;
import android.provider.Settings;

import com.rentatro.xsdk.InterfaceRiskControl;
import com.rentatro.xsdk.PluginWrapper;
import com.rentatro.xsdk.RiskControlWrapper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Stand-in for an outside risk-control service, which can't run here: it scores nothing, and its
 * result is a token computed from the device's Android id and the query, under which the
 * service's server would keep its analysis. A device without an Android id gets no result.
 */
public class RiskControlAdapter implements InterfaceRiskControl {
    private final Context mContext;

    public RiskControlAdapter(Context context) {
        mContext = context;
        configDeveloperInfo(PluginWrapper.getPluginConfig(getPluginName()));
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> curInfo) {
        RiskControlWrapper.onActionResult(this, RiskControlWrapper.ACTION_RET_INIT_SUCCESS, "risk control ready");
    }

    @Override
    public String getRiskControlResult(String curInfo) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return "";
        }
        return UUID.nameUUIDFromBytes((androidId + ":" + curInfo).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public boolean isSupportFunction(String paramString) {
        return Arrays.stream(getClass().getMethods()).anyMatch(method -> method.getName().equals(paramString));
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    @Override
    public String getPluginName() {
        return "riskcontrol";
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }
}
