/*
 * Holds voice-plugin result codes and relays a result to the adapter. It wraps
 * PluginWrapper.callback in a Runnable passed to PluginWrapper.runOnGLThread.
 */
package com.rentatro.xsdk;

public class VoiceWrapper {

    /**
     * 90000 lies far above the built-in codes 0 to 9.
     */
    public static final int ACTION_RET_USEREXTENSION = 90000;
    public static final int ACTION_RET_INIT_SUCCESS = 0;
    public static final int ACTION_RET_INIT_FAIL = 1;
    public static final int ACTION_RET_LOGIN_SUCCESS = 2;
    public static final int ACTION_RET_LOGIN_FAIL = 3;
    public static final int ACTION_RET_RECONNECT_SUCCESS = 4;
    public static final int ACTION_RET_RECORD_ERROR = 5;
    public static final int ACTION_RET_UPLOAD_SUCCESS = 6;
    public static final int ACTION_RET_UPLOAD_FAIL = 7;
    public static final int ACTION_RET_PLAY_SUCCESS = 8;
    public static final int ACTION_RET_PLAY_FAIL = 9;

	/**
	 * The final parameters are captured by the Runnable, and curRet is not validated against the
	 * codes above.
	 */
	public static void onActionResult(final InterfaceVoice curAdapter, final int curRet, final String curMsg)
	{
		PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {

				PluginWrapper.callback(curAdapter, curRet, curMsg);
			}
		});
    }

}
