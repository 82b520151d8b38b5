/*
 * Defines an analytics plugin's init result codes, 0 for success and 1 for failure, and forwards a
 * plugin's code and message through runOnGLThread to PluginWrapper.callback.
 */
package com.rentatro.xsdk;

public class AnalyticsWrapper {
    /* RESULT_CODE */
    public static final int RESULT_CODE_InitSuccess = 0x000;
    public static final int RESULT_CODE_InitFail = 0x001;

    public static void onAdsResult(final InterfaceAnalytics curObj, final int curCode, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(curObj,curCode,curMsg);
            }
        });
    }
}
