/*
 * Delivers location plugin results. onActionResult wraps the adapter, code and message in a
 * Runnable handed to PluginWrapper.runOnGLThread, and that Runnable's run passes them to
 * PluginWrapper.callback.
 */
package com.rentatro.xsdk;

public class LbsWrapper {

    public static final int ACTION_RET_INIT_SUCCESS = 0x00;
    public static final int ACTION_RET_INIT_FAIL = 0x01;
    public static final int ACTION_RET_LOCATION_SUCCESS = 0x03;
    public static final int ACTION_RET_LOCATION_FAIL = 0x04;
    /**
     * 0x1D4C0 is 120000 in decimal.
     */
    public static final int ACTION_RET_USEREXTENSION = 0x1D4C0;

    /**
     * The parameters are final so the anonymous Runnable can capture them.
     */
    public static void onActionResult(final InterfaceLbs curAdapter, final int curRet, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(curAdapter, curRet, curMsg);
            }
        });
    }

}
