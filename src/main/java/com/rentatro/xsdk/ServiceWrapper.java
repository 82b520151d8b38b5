/*
 * Relays customer-service adapter results to the game. Each result is wrapped in a Runnable that
 * runOnGLThread queues on the GL thread when one exists, or runs at once on the caller's thread,
 * and then PluginWrapper.callback delivers it. The constants are the curRet codes.
 */
package com.rentatro.xsdk;

public class ServiceWrapper {
    public final static int ACTION_RET_INIT_SUCCESS = 0;// 初始化成功
    public final static int ACTION_RET_INIT_FAIL = 1;// 初始化失败
    public final static int ACTION_RET_HAS_UNREAD_MSG = 2;// 有未读信息
    public final static int ACTION_RET_SETUSERINFO_SUCCESSFUL = 3;// 设置用户信息成功
    public final static int ACTION_RET_SETUSERINFO_FAILED = 4;// 设置用户信息失败
    public final static int ACTION_RET_SETUSERINFO_EXCEPTION = 5;// 设置用户信息异常
    public final static int ACTION_RET_OPENSERVICE_SUCCESSFUL = 6;// 打开客服页面成功
    public final static int ACTION_RET_OPENSERVICE_FAILED = 7;// 打开客服页面失败
    public final static int ACTION_RET_OPENSERVICE_EXCEPTION = 8;// 打开客服页面失败抛出异常
    public final static int ACTION_RET_USEREXTENSION = 50000;// 其他结果码

    /**
     * The Runnable captures the final arguments, so the adapter, code and message arrive unchanged
     * even when it runs later on another thread.
     */
    public static void onActionResult(final InterfaceService curAdapter, final int curRet, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(curAdapter, curRet, curMsg);
            }
        });
    }

}
