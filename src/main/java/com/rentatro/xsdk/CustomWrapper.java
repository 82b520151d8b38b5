/*
 * Defines a custom plugin's result codes: init success 0, init failure 1 and exit 2. It forwards a
 * plugin's code and message to PluginWrapper.callback from a Runnable passed to runOnGLThread.
 */
package com.rentatro.xsdk;

public class CustomWrapper {
    /* RESULT_CODE */
    public static final int RESULT_CODE_InitSuccess= 0x000;
    public static final int RESULT_CODE_InitFail= 0x001;
    public static final int RESULT_CODE_Exit= 0x002;

    public static void onActionResult(final InterfaceCustom curAdapter , final int curRet , final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(curAdapter,curRet,curMsg);
            }
        });
    }
}
