/*
 * Forwards results from push adapters to the game's ActionCallback listeners. onActionResult
 * queues PluginWrapper.callback through runOnGLThread, so delivery happens on the GL thread when
 * one is available and otherwise on the calling thread. The constants are the codes passed as
 * curRet.
 */
package com.rentatro.xsdk;

public class PushWrapper {
    public final static int ACTION_RET_INIT_SUCCESS = 0;// 初始化成功
    public final static int ACTION_RET_INIT_FAIL = 1;// 初始化失败
    public final static int ACTION_RET_PUSHMESSAGE = 2;// 推送消息
    public final static int ACTION_RET_PUSHMESSAGE_FAILED = 3;// 推送消息失败
    public final static int ACTION_RET_OPENACTIVITY = 4;// 打开指定Activity
    public final static int ACTION_RET_OPENACTIVITY_FAILED = 5;// 打开指定Activity失败
    public final static int ACTION_RET_USEREXTENSION = 100000;// 其他结果码

    public static void onActionResult(final InterfacePush curAdapter, final int curRet, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(curAdapter, curRet, curMsg);
            }
        });
    }

}
