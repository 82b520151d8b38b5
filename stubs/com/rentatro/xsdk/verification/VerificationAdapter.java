package com.rentatro.xsdk.verification;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rentatro.xsdk.InterfaceVerification;
import com.rentatro.xsdk.PluginWrapper;
import com.rentatro.xsdk.VerificationWrapper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Stand-in for an outside one-click phone verification service, which can't run here. Its
 * pre-login reads the SIM card's number, as the carrier would give it; a verification then
 * reports a token derived from the app key, that number and the time. A device without a number
 * fails both. Results go through VerificationWrapper with its codes.
 */
public class VerificationAdapter implements InterfaceVerification {
    private final Context mContext;
    private String mAppKey = "";
    private String mNumber = "";
    private String mToken = "";

    public VerificationAdapter(Context context) {
        mContext = context;
        configDeveloperInfo(PluginWrapper.getPluginConfig(getPluginName()));
    }

    /**
     * Reports its init, then pre-logs in at once.
     */
    @Override
    public void configDeveloperInfo(Hashtable<String, String> curInfo) {
        mAppKey = curInfo.containsKey("appKey") ? curInfo.get("appKey") : "";
        VerificationWrapper.onActionResult(this, VerificationWrapper.ACTION_RET_INIT_SUCCESS, "verification ready");
        preLogin();
    }

    @Override
    public void preLogin() {
        String number = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        mNumber = number == null ? "" : number;
        if (mNumber.isEmpty()) {
            VerificationWrapper.onActionResult(this, VerificationWrapper.ACTION_RET_VERIFY_PRE_LOGIN_FAIL, "no SIM card number");
        } else {
            VerificationWrapper.onActionResult(this, VerificationWrapper.ACTION_RET_VERIFY_PRE_LOGIN_SUCCESS, "");
        }
    }

    @Override
    public boolean isPreLogin() {
        return !mNumber.isEmpty();
    }

    @Override
    public boolean isSupportVerify() {
        return isPreLogin();
    }

    @Override
    public void verify() {
        if (mNumber.isEmpty()) {
            mToken = "";
            VerificationWrapper.onActionResult(this, VerificationWrapper.ACTION_RET_VERIFY_FAIL, "no SIM card number");
            return;
        }
        String source = mAppKey + ":" + mNumber + ":" + System.currentTimeMillis();
        mToken = UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
        VerificationWrapper.onActionResult(this, VerificationWrapper.ACTION_RET_VERIFY_SUCCESS, "");
    }

    @Override
    public String getVerificationToken() {
        return mToken;
    }

    @Override
    public boolean isSupportFunction(String function) {
        return Arrays.stream(getClass().getMethods()).anyMatch(method -> method.getName().equals(function));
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
        return "verification";
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }
}
