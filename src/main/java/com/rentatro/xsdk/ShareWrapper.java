/*
 * Defines integer codes for share platforms, share results and content kinds. onShareResult wraps
 * PluginWrapper.callback in a Runnable and hands it to PluginWrapper.runOnGLThread instead of
 * calling the adapter inline.
 */
package com.rentatro.xsdk;

public class ShareWrapper {

	public final static int SHAREPLATFORM_NULL = 0;
	public final static int SHAREPLATFORM_WECHAT = 1;
	public final static int SHAREPLATFORM_WECHATMOMENTS = 2;
	public final static int SHAREPLATFORM_WECHATFAVORITE = 3;

	/**
	 * Result codes 0 to 5 are passed as curRet; the init outcomes share this range with the share
	 * outcomes.
	 */
	public final static int SHARERESULT_SUCCESS = 0;
	public final static int SHARERESULT_FAIL = 1;
	public final static int SHARERESULT_CANCEL = 2;
	public final static int SHARERESULT_TIMEOUT = 3;
	public final static int SHARERESULT_INIT_SUCCESS = 4;
	public final static int SHARERESULT_INIT_FAIL = 5;
	
	/**
	 * Content-kind codes start at 21, so they stay apart from the platform codes 0 to 3 and the
	 * result codes 0 to 5.
	 */
	public static final int WXSHARE_TEXT = 21;
	public static final int WXSHARE_IMAGE = 22;
	public static final int WXSHARE_MUSIC = 23;
	public static final int WXSHARE_VIDEO = 24;
	public static final int WXSHARE_WEBPAGE = 25;
	public static final int WXSHARE_EMOJI = 26;
	public static final int WXSHARE_FILE = 27;
	public static final int WXSHARE_MINI_PROGRAM = 28;

	/**
	 * The parameters are final because the anonymous Runnable captures them. curRet is passed
	 * through unchecked.
	 */
	public static void onShareResult(final InterfaceShare curAdapter, final int curRet, final String curMsg)
	{
		PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {

				PluginWrapper.callback(curAdapter, curRet, curMsg);
			}
		});
    }

}
