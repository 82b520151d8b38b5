package com.rentatro.xsdk.thinkingdata;

/**
 * Action names that both setUserProperties overloads in AnalyticsAdapter switch on to pick which
 * ThinkingData user-property operation to run.
 */
public class AnalyticsWrapper {

	public static final String USER_SET_ONCE = "user_setOnce";
	public static final String USER_SET = "user_set";
	public static final String USER_ADD = "user_add";
	public static final String USER_DELETE = "user_delete";
	public static final String USER_APPEND = "user_append";
	public static final String USER_UNIQ_APPEND = "user_uniqAppend";
	public static final String USER_UNSET = "user_unset";

}
