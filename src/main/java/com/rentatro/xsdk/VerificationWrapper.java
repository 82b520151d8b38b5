/*
 * Holds verification result codes and forwards a result to the adapter. It does this through
 * PluginWrapper.callback, queued via PluginWrapper.runOnGLThread rather than called directly.
 */
package com.rentatro.xsdk;

public class VerificationWrapper {

	/**
	 * 50000 sits well above the built-in codes 0 to 10, leaving room between them.
	 */
	public final static int ACTION_RET_VERIFICATIONEXTENSION = 50000;
	public final static int ACTION_RET_INIT_SUCCESS = 0;
	public final static int ACTION_RET_INIT_FAIL = 1;
	public final static int ACTION_RET_VERIFY_SUCCESS = 2;
	public final static int ACTION_RET_VERIFY_TIMEOUT = 3;
	public final static int ACTION_RET_VERIFY_NO_NEED = 4;
	public final static int ACTION_RET_VERIFY_FAIL = 5;
	public final static int ACTION_RET_VERIFY_CANCEL = 6;
	public final static int ACTION_RET_PAUSE_PAGE = 7;
	public final static int ACTION_RET_EXIT_PAGE = 8;
	public final static int ACTION_RET_VERIFY_PRE_LOGIN_SUCCESS = 9;
	public final static int ACTION_RET_VERIFY_PRE_LOGIN_FAIL = 10;

	/**
	 * All three values reach the callback unchanged, and nothing checks that curRet is a listed
	 * code.
	 */
	public static void onActionResult(final InterfaceVerification curAdapter, final int curRet, final String curMsg)
	{
		PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {

				PluginWrapper.callback(curAdapter, curRet, curMsg);
			}
		});
    }

}
