/*
 * Defines a crash plugin's init result codes, 0 for success and 1 for failure, and forwards a
 * plugin's code and message to PluginWrapper.callback from a Runnable given to runOnGLThread.
 */
package com.rentatro.xsdk;

public class CrashWrapper {
    /* RESULT_CODE */
    public static final int RESULT_CODE_InitSuccess = 0x000;
    public static final int RESULT_CODE_InitFail = 0x001;

    public static void onAdsResult(final InterfaceCrash curObj, final int curCode, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(curObj,curCode,curMsg);
            }
        });
    }
}
