/*
 * Handles result callbacks from xsdk plugins and turns each one into analytics events, React
 * Native events, and a running record of plugin init outcomes. onActionResult chooses a branch by
 * which plugin interface the caller implements. User, verification and IAP results are forwarded
 * to JavaScript through ComponentReactEventModule and logged through AnalyticsService or
 * AnalyticsController. Init success and failure results from any branch are appended to the
 * xsdk_detail array and counted. When that count equals AgentManager's valid plugin count,
 * PluginWrapper.initXSDKFinish is called. mXSDKInfos and initCount persist across calls, so the
 * count reaches the total only if one instance receives every plugin's callbacks.
 */
package com.rentatro.kms.component.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.bridge.util.UserResultCode;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.analytic.AnalyticsController;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.component.pay.PayController;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.xsdk.ActionCallback;
import com.rentatro.xsdk.AdsWrapper;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.AnalyticsWrapper;
import com.rentatro.xsdk.CrashWrapper;
import com.rentatro.xsdk.CustomWrapper;
import com.rentatro.xsdk.InterfaceAds;
import com.rentatro.xsdk.InterfaceAnalytics;
import com.rentatro.xsdk.InterfaceCrash;
import com.rentatro.xsdk.InterfaceCustom;
import com.rentatro.xsdk.InterfaceIAP;
import com.rentatro.xsdk.InterfacePush;
import com.rentatro.xsdk.InterfaceRiskControl;
import com.rentatro.xsdk.InterfaceShare;
import com.rentatro.xsdk.InterfaceUser;
import com.rentatro.xsdk.InterfaceVerification;
import com.rentatro.xsdk.PluginWrapper;
import com.rentatro.xsdk.PushWrapper;
import com.rentatro.xsdk.RiskControlWrapper;
import com.rentatro.xsdk.ShareWrapper;
import com.rentatro.xsdk.VerificationWrapper;
import com.belsalix.module.util.deviceinfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XsdkActionCallback implements ActionCallback {
    /**
     * Accumulates one detail object per reported plugin init result under the "xsdk_detail" key,
     * in arrival order.
     */
    private JSONObject mXSDKInfos = new JSONObject();

    private Hashtable<String, String> mMappingTable = new Hashtable<String, String>();

    /**
     * Number of init results recorded into mXSDKInfos so far. It is compared with AgentManager's
     * valid plugin count to detect when initialization is complete.
     */
    private int initCount = 0;

    /**
     * Seeds an empty "xsdk_detail" array so that the getJSONArray call in onActionResult finds the
     * key instead of throwing.
     */
    public XsdkActionCallback() {
        try {
            JSONArray jsonArray = new JSONArray();
            mXSDKInfos.put("xsdk_detail", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the live object this callback keeps appending to, so callers see later results as
     * they arrive.
     */
    public JSONObject getXSDKInfos() {
        return mXSDKInfos;
    }


    /**
     * The instanceof chain picks the first interface that obj implements, so the order of the
     * branches decides which handling applies to a plugin that implements several. Any exception
     * thrown anywhere in the body is caught at the end and only printed, and every step after the
     * throw is skipped for that call.
     */
    @Override
    public void onActionResult(Object obj, int ret, String message) {

        try {
            JSONArray jsonArray = mXSDKInfos.getJSONArray("xsdk_detail");
            JSONObject detail = new JSONObject();
            String pluginName = "";
            String pluginVersion = "";
            // These four values are set by whichever branch matches. Only init success or init
            // failure codes set isContinue, which gates the shared bookkeeping at the end.
            Boolean isSuccess = false;
            Boolean isContinue = false;
            String reason = "";
            if (obj instanceof InterfaceUser) {
                pluginName = ((InterfaceUser) obj).getPluginName() + "/User";
                pluginVersion = ((InterfaceUser) obj).getPluginVersion();

                if (ret == UserResultCode.ACTION_RET_INIT_SUCCESS) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == UserResultCode.ACTION_RET_INIT_FAIL) {
                    isContinue = true;
                    reason = message;
                }

                WritableMap map = Arguments.createMap();
                map.putInt("Ret", ret);
                map.putString("Message", message);
                map.putString("PluginName", ((InterfaceUser) obj).getPluginName());
                boolean isLoginFlag = false;
                boolean isLoginSuccess = false;
                // Starts as the SDK message. A successful login clears it, and the failure cases
                // replace it with a default Chinese text only when the message is empty.
                String errorReason = message;
                switch (ret) {
                    case UserResultCode.ACTION_RET_LOGIN_SUCCESS: // login succeeded
                        InterfaceUser pluginObj = (InterfaceUser) obj;
                        if (pluginObj.getPluginName().equals("HuaWei")) {
                            String huaweiversion = pluginVersion.replaceAll("[^0-9.]", "");
                            if (Integer.parseInt(huaweiversion.split("[.]")[0]) >= 5) {
                                map.putString("SDKVersion", "5");
                            } else {
                                map.putString("SDKVersion", "2");
                            }
                        }
                        map.putString("PluginName", pluginObj.getPluginName());
                        map.putString("UserId", pluginObj.getUserId());
                        map.putString("AccessToken", pluginObj.getAccessToken());
                        errorReason = "";
                        isLoginFlag = true;
                        isLoginSuccess = true;
                        break;
                    case UserResultCode.ACTION_RET_LOGIN_FAIL: // login failed
                        isLoginFlag = true;
                        if (message.isEmpty()) {
                            errorReason = "登录失败";
                        }
                        isLoginSuccess = false;
                        break;
                    case UserResultCode.ACTION_RET_LOGIN_TIMEOUT: // login timed out
                        isLoginFlag = true;
                        if (message.isEmpty()) {
                            errorReason = "登录超时";
                        }
                        isLoginSuccess = false;
                        break;
                    case UserResultCode.ACTION_RET_LOGIN_CANCEL: // login cancelled
                        isLoginFlag = true;
                        if (message.isEmpty()) {
                            errorReason = "取消登录";
                        }
                        isLoginSuccess = false;
                        break;
                    case UserResultCode.ACTION_RET_LOGOUT_SUCCESS: // logout succeeded
                        // Returns immediately, so a logout produces no JavaScript user event, no
                        // login analytics and no init bookkeeping.
                        ComponentService.getInstance().callToLogoutCallback();
                        return;

                    case UserResultCode.ACTION_RET_LOGIN_NO_NEED: // already logged in
                        isLoginFlag = true;
                        if (message.isEmpty()) {
                            errorReason = "无需重复登录";
                        }
                        isLoginSuccess = false;
                        break;
                    default:
                        break;
                }
                // Set for every login outcome, so both success and failure log one
                // xsdk_complete_login event with the elapsed time since ComponentService recorded
                // the start of the third-party login.
                if (isLoginFlag) {
                    long startThirdLoginTime = ComponentService.getInstance().getStartThirdLoginTime();
                    long endThirdLoginTime = System.currentTimeMillis();
                    String loginPluginName = ((InterfaceUser) obj).getPluginName();
                    String kmsThirdPlatformName = "";
                    // Maps known plugin names, compared case-insensitively, to fixed display
                    // names. Any other name falls back to its lowercased form, for example "Foo"
                    // becomes "foo".
                    if (loginPluginName.toLowerCase().equals("txysdk") || loginPluginName.toLowerCase().equals("yingyongbao")) {
                        kmsThirdPlatformName = "应用宝";
                    } else if (loginPluginName.toLowerCase().equals("honor")) {
                        kmsThirdPlatformName = "荣耀";
                    } else if (loginPluginName.toLowerCase().equals("vivo") || loginPluginName.toLowerCase().equals("vivonet")) {
                        kmsThirdPlatformName = "Vivo";
                    } else if (loginPluginName.toLowerCase().equals("oppo")) {
                        kmsThirdPlatformName = "Oppo";
                    } else if (loginPluginName.toLowerCase().equals("wechat") || loginPluginName.toLowerCase().equals("weixin")) {
                        kmsThirdPlatformName = "微信";
                    } else if (loginPluginName.toLowerCase().equals("huawei")) {
                        kmsThirdPlatformName = "华为";
                    }
                    if (kmsThirdPlatformName.isEmpty()) {
                        kmsThirdPlatformName = loginPluginName.toLowerCase();
                    }

                    // Converts milliseconds to seconds rounded to three decimals. For example, a
                    // start of 1000 and an end of 3456 give 2456 / 1000 = 2.456, formatted as
                    // "2.456". Locale.US keeps the dot separator so that parseDouble can read the
                    // text back.
                    double timeConsuming = Double.parseDouble(String.format(Locale.US, "%.3f", (double) (endThirdLoginTime - startThirdLoginTime) / 1000f));
                    JSONObject loginResult = new JSONObject();
                    loginResult.put("xsdk_name", loginPluginName);
                    loginResult.put("xsdk_is_success", isLoginSuccess);
                    loginResult.put("kms_third_platform_name", kmsThirdPlatformName);
                    loginResult.put("xsdk_fail_reason", errorReason);
                    loginResult.put("xsdk_time_consuming", timeConsuming);
                    AnalyticsService.getInstance().logEventWithJson("xsdk_complete_login", loginResult.toString());
                }
                // exit callback
                if (ret == UserResultCode.ACTION_RET_EXIT_PAGE) {
                    // The exit request runs first. The user event below is still sent afterward if
                    // a React context exists.
                    ComponentService.getInstance().tryExitApp();
                }
                // Because of this check, a user event is dropped rather than stored when there is
                // no React context, and the storing path inside sendEvent is never reached from
                // here.
                if (ComponentService.getInstance().getCurrentReactContext() != null) {
                    ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "XSDK_HANDLE_USER_CALLBACK", map);
                }
            } else if (obj instanceof InterfaceVerification) {
                pluginName = ((InterfaceVerification) obj).getPluginName() + "/Verification";
                pluginVersion = ((InterfaceVerification) obj).getPluginVersion();
                if (ret == VerificationWrapper.ACTION_RET_INIT_SUCCESS) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == VerificationWrapper.ACTION_RET_INIT_FAIL) {
                    isContinue = true;
                    reason = message;
                }

                // pre-login token received
                if (ret == VerificationWrapper.ACTION_RET_VERIFY_PRE_LOGIN_SUCCESS) {
                    JSONObject preloginResult = new JSONObject();
                    preloginResult.put("kms_prelogin_is_success", true);
                    AnalyticsService.getInstance().logEventWithJson("kms_jverification_prelogin_result", preloginResult.toString());
                } else if (ret == VerificationWrapper.ACTION_RET_VERIFY_PRE_LOGIN_FAIL) {
                    JSONObject preloginResult = new JSONObject();
                    preloginResult.put("kms_prelogin_is_success", false);
                    preloginResult.put("kms_prelogin_fail_reason", message);
                    AnalyticsService.getInstance().logEventWithJson("kms_jverification_prelogin_result", preloginResult.toString());
                }

                WritableMap map = Arguments.createMap();
                map.putInt("Ret", ret);
                map.putString("Message", message);
                // Only a successful verification adds PluginName and Token. Every other code sends
                // just Ret and Message.
                switch (ret) {
                    case VerificationWrapper.ACTION_RET_VERIFY_SUCCESS: // verification succeeded
                        InterfaceVerification pluginObj = (InterfaceVerification) obj;
                        map.putString("PluginName", pluginObj.getPluginName());
                        map.putString("Token", pluginObj.getVerificationToken());
                        break;
                    default:
                        break;
                }
                // As with user events, a verification event is dropped rather than stored when no
                // React context is present.
                if (ComponentService.getInstance().getCurrentReactContext() != null) {
                    ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "XSDK_HANDLE_VERIFICATION_CALLBACK", map);
                }
            } else if (obj instanceof InterfaceIAP) {
                pluginName = ((InterfaceIAP) obj).getPluginName() + "/IAP";
                pluginVersion = ((InterfaceIAP) obj).getPluginVersion();

                String payMessage = message;
                // Codes 5 and 6 are handled like the init success and failure codes of the other
                // plugin types. Codes 0, 1 and 2 only get a default Chinese message when the SDK
                // message is empty.
                if (ret == 5) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == 6) {
                    isContinue = true;
                    reason = message;
                } else if (ret == 0) {
                    if (message.isEmpty()) {
                        payMessage = "支付成功";
                    }
                } else if (ret == 1) {
                    if (message.isEmpty()) {
                        payMessage = "支付失败";
                    }
                } else if (ret == 2) {
                    if (message.isEmpty()) {
                        payMessage = "支付取消";
                    }
                }

                // When this flag is set, every IAP result is reported as a replacement-order
                // outcome and the method returns. Code 0 counts as success, and any other code,
                // including 5 and 6, counts as failure. Because of the return, the init
                // bookkeeping at the end is not reached for this call.
                if (ComponentService.getInstance().getIsShowUser()) {
                    if (ret == 0) {
                        //支付成功事件补单回调成功
                        JSONObject orderInfo = PayController.instance().getAnalyticsReplaceOrderInfo();
                        // A missing orderId or paymentType throws here but is caught locally, so
                        // the callback analytics and replaceOrderSuccess still run.
                        try {
                            AnalyticsController.instance().analyticsXsdkCompleteReplaceOrder(orderInfo.getString("orderId"), orderInfo.getString("paymentType"), true, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsController.instance().analyticsReplaceOrderCallback(true, "", ((InterfaceIAP) obj).getPluginName(), String.valueOf(ret));
                        PayController.instance().replaceOrderSuccess();
                        return;
                    } else {
                        // If the message is still empty for a code other than 0, 1 or 2, a
                        // replacement-order failure default text is used. The fixed code 10403002
                        // is passed to replaceOrderFailed with that message.
                        if (payMessage.isEmpty()) {
                            payMessage = "补单失败";
                        }
                        //支付失败事件补单回调失败
                        JSONObject orderInfo = PayController.instance().getAnalyticsReplaceOrderInfo();
                        try {
                            AnalyticsController.instance().analyticsXsdkCompleteReplaceOrder(orderInfo.getString("orderId"), orderInfo.getString("paymentType"), false, payMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsController.instance().analyticsReplaceOrderCallback(false, payMessage, ((InterfaceIAP) obj).getPluginName(), String.valueOf(ret));
                        PayController.instance().replaceOrderFailed(10403002, payMessage);
                        return;
                    }
                } else {
                    InterfaceIAP pluginObj = (InterfaceIAP) obj;
                    WritableMap map = Arguments.createMap();
                    // Code 9 returns with no analytics and no JavaScript event.
                    switch (ret) {
                        case 9: // delayed success
                            return;
                        default:
                            break;
                    }

                    JSONObject analyticsInfo = PayController.instance().getAnalyticsInfo();
                    long start_time;
                    double time_consuming;
                    try {
                        start_time = analyticsInfo.getLong("start_time");
                        long end_time = System.currentTimeMillis();
                        // "#.###" drops trailing zeros. For example, 1234 ms gives "1.234" and
                        // 1500 ms gives "1.5". US symbols keep the dot so that parseDouble can
                        // read the result.
                        DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
                        time_consuming = (end_time - start_time) / 1000.0;
                        String time = df.format(time_consuming);
                        if (analyticsInfo.has("recharge_id")) {
                            // Rewrites recharge_id as an int. A non-numeric value throws into the
                            // catch below, which leaves the timing and success fields unwritten
                            // while the event is still logged.
                            analyticsInfo.put("recharge_id", Integer.parseInt(analyticsInfo.get("recharge_id").toString()));
                        }
                        analyticsInfo.put("xsdk_time_consuming", Double.parseDouble(time));
                        // Only code 0 counts as a successful recharge. Every other code also
                        // records payMessage as the failure reason.
                        analyticsInfo.put("xsdk_is_success", ret == 0);
                        if (ret != 0) {
                            analyticsInfo.put("xsdk_fail_reason", payMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (analyticsInfo != null) {
                        AnalyticsController.instance().analyticsXsdkCompleteRecharge("xsdk_complete_recharge", analyticsInfo.toString());
                    }
                    map.putInt("Ret", ret);
                    map.putString("Message", payMessage);
                    // This call has no null check, unlike the user and verification branches. With
                    // no React context, sendEvent stores the IAP event in ComponentService for a
                    // later sendEvents call.
                    ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "XSDK_HANDLE_IAP_CALLBACK", map);
                }
            } else if (obj instanceof InterfaceAnalytics) {
                pluginName = ((InterfaceAnalytics) obj).getPluginName() + "/Analytics";
                pluginVersion = ((InterfaceAnalytics) obj).getPluginVersion();
                if (ret == AnalyticsWrapper.RESULT_CODE_InitSuccess) {
                    isSuccess = true;
                    isContinue = true;

                    // On a successful analytics init, these super properties are pushed to the
                    // plugin so that later events carry them. The three config keys are added only
                    // if present, and the other properties are always set.
                    Hashtable<String, Object> property = new Hashtable<String, Object>();
                    HashMap<String, String> kmsConfig = CoreWrapper.getKmsConfig();
                    if (kmsConfig.containsKey("AppId")) {
                        property.put("app_id", kmsConfig.get("AppId"));
                    }
                    if (kmsConfig.containsKey("Stage")) {
                        property.put("app_environment", kmsConfig.get("Stage"));
                    }
                    if (kmsConfig.containsKey("Host")) {
                        property.put("app_host", kmsConfig.get("Host"));
                    }
                    property.put("spm", CoreWrapper.getSPM());
                    property.put("channel_name", CoreWrapper.getChannel());
                    property.put("app_language", CoreWrapper.getLanguageTag());
                    String abi = deviceinfo.getCPUAbi();
                    String systemDigits;
                    // An ABI string containing arm64-v8a or x86_64 is reported as 64-bit, and
                    // anything else as 32-bit. Only one trailing comma is stripped, so
                    // "arm64-v8a,armeabi-v7a," becomes "arm64-v8a,armeabi-v7a".
                    if (abi.indexOf("arm64-v8a") != -1 || abi.indexOf("x86_64") != -1) {
                        systemDigits = "64";
                    } else {
                        systemDigits = "32";
                    }
                    property.put("system_digits", systemDigits);
                    property.put("abi", abi.replaceAll(",$", ""));
                    ((InterfaceAnalytics) obj).setSuperProperties(property);
                } else if (ret == AnalyticsWrapper.RESULT_CODE_InitFail) {
                    isContinue = true;
                    reason = message;
                }
            } else if (obj instanceof InterfaceAds) {
                pluginName = ((InterfaceAds) obj).getPluginName() + "/Ads";
                pluginVersion = ((InterfaceAds) obj).getPluginVersion();
                if (ret == AdsWrapper.RESULT_CODE_AdsInitSuccess) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == AdsWrapper.RESULT_CODE_AdsInitFail) {
                    isContinue = true;
                    reason = message;
                }
            } else if (obj instanceof InterfaceShare) {
                pluginName = ((InterfaceShare) obj).getPluginName() + "/Share";
                pluginVersion = ((InterfaceShare) obj).getPluginVersion();
                if (ret == ShareWrapper.SHARERESULT_INIT_SUCCESS) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == ShareWrapper.SHARERESULT_INIT_FAIL) {
                    isContinue = true;
                    reason = message;
                }
            } else if (obj instanceof InterfaceRiskControl) {
                pluginName = ((InterfaceRiskControl) obj).getPluginName() + "/RiskControl";
                pluginVersion = ((InterfaceRiskControl) obj).getPluginVersion();
                if (ret == RiskControlWrapper.ACTION_RET_INIT_SUCCESS) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == RiskControlWrapper.ACTION_RET_INIT_FAIL) {
                    isContinue = true;
                    reason = message;
                }
            } else if (obj instanceof InterfacePush) {
                pluginName = ((InterfacePush) obj).getPluginName() + "/Push";
                pluginVersion = ((InterfacePush) obj).getPluginVersion();
                if (ret == PushWrapper.ACTION_RET_INIT_SUCCESS) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == PushWrapper.ACTION_RET_INIT_FAIL) {
                    isContinue = true;
                    reason = message;
                }
            } else if (obj instanceof InterfaceCrash) {
                pluginName = ((InterfaceCrash) obj).getPluginName() + "/Crash";
                pluginVersion = ((InterfaceCrash) obj).getPluginVersion();
                if (ret == CrashWrapper.RESULT_CODE_InitSuccess) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == CrashWrapper.RESULT_CODE_InitFail) {
                    isContinue = true;
                    reason = message;
                }
            } else if (obj instanceof InterfaceCustom) {
                pluginName = ((InterfaceCustom) obj).getPluginName() + "/Custom";
                pluginVersion = ((InterfaceCustom) obj).getPluginVersion();
                if (ret == CustomWrapper.RESULT_CODE_InitSuccess) {
                    isSuccess = true;
                    isContinue = true;
                } else if (ret == CustomWrapper.RESULT_CODE_InitFail) {
                    isContinue = true;
                    reason = message;
                }
            }

            // Records only init success or failure results. The name always carries its type
            // suffix, so in practice the version string decides whether a matched plugin is
            // recorded. The keys are flat strings that contain a dot, not nested objects. An error
            // reason is written only for failures.
            if (isContinue && !pluginName.isEmpty() && !pluginVersion.isEmpty()) {
                detail.put("xsdk_detail.xsdk_name", pluginName);
                detail.put("xsdk_detail.xsdk_version", pluginVersion);
                detail.put("xsdk_detail.xsdk_is_success", isSuccess);
                if (!isSuccess) {
                    detail.put("xsdk_detail.xsdk_error_reason", reason);
                }

                jsonArray.put(detail);
                // Stores the same array again under the same key. mXSDKInfos keeps its single
                // array either way.
                mXSDKInfos.put("xsdk_detail", jsonArray);

                // The count goes up once per recorded result, not once per distinct plugin, so a
                // plugin that reports twice counts twice.
                this.initCount += 1;

                // All valid plugins have reported their initialization result.
                if (AgentManager.getInstance().checkValidPlugins() == this.initCount) {
                    PluginWrapper.initXSDKFinish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
