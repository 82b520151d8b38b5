/*
 * Passes risk-control adapter results to PluginWrapper.callback via runOnGLThread, which uses the
 * GL thread when available; the constants define the curRet codes.
 */
package com.rentatro.xsdk;

public class RiskControlWrapper {
    public final static int ACTION_RET_INIT_SUCCESS = 0;// 初始化成功
    public final static int ACTION_RET_INIT_FAIL = 1;// 初始化失败
    public final static int ACTION_RET_USEREXTENSION = 110000;// 其他结果码

    public static void onActionResult(final InterfaceRiskControl curAdapter, final int curRet, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(curAdapter, curRet, curMsg);
            }
        });
    }

}
