/*
 * Integer result codes for user actions: init, login, logout, platform pages, anti-addiction and
 * real-name checks, account switching, shop opening, account binding, header lookup and token
 * refresh. They run from 0 to 27 with each value used once, so a code maps back to exactly one
 * outcome here.
 */
package com.rentatro.kms.bridge.util;

/**
 * About ActionCode
 *
 */
public class UserResultCode {

    /**
     * Init and login outcomes take 0 to 6, logout 7 and 8, platform and page events 9 to 12.
     */
    public static final int ACTION_RET_INIT_SUCCESS                = 0;
    public static final int ACTION_RET_INIT_FAIL                   = 1;
    public static final int ACTION_RET_LOGIN_SUCCESS               = 2;
    public static final int ACTION_RET_LOGIN_TIMEOUT               = 3;
    public static final int ACTION_RET_LOGIN_NO_NEED               = 4;
    public static final int ACTION_RET_LOGIN_FAIL                  = 5;
    public static final int ACTION_RET_LOGIN_CANCEL                = 6;
    public static final int ACTION_RET_LOGOUT_SUCCESS              = 7;
    public static final int ACTION_RET_LOGOUT_FAIL                 = 8;
    public static final int ACTION_RET_PLATFORM_ENTER              = 9;
    public static final int ACTION_RET_PLATFORM_BACK               = 10;
    public static final int ACTION_RET_PAUSE_PAGE                  = 11;
    public static final int ACTION_RET_EXIT_PAGE                   = 12;
    /**
     * Codes 13 to 18 report anti-addiction, real-name, account-switch and shop events, and 19 to
     * 24 the bind, unbind and bind-info results.
     */
    public static final int ACTION_RET_ANTIADDICTIONQUERY          = 13;
    public static final int ACTION_RET_REALNAMEREGISTER            = 14;
    public static final int ACTION_RET_ACCOUNTSWITCH_SUCCESS       = 15;
    public static final int ACTION_RET_ACCOUNTSWITCH_FAIL          = 16;
    public static final int ACTION_RET_OPENSHOP                    = 17;
    public static final int ACTION_RET_REALNAME_REGISTER_RESULT    = 18;
    public static final int ACTION_RET_BIND_SUCCESS             = 19;
    public static final int ACTION_RET_BIND_FAIL               = 20;
    public static final int ACTION_RET_UNBIND_SUCCESS           = 21;
    public static final int ACTION_RET_UNBIND_FAIL              = 22;
    public static final int ACTION_RET_GET_BIND_INFO_FAIL       = 23;
    public static final int ACTION_RET_GET_BIND_INFO_SUCCESS    = 24;
    /**
     * Header-info success has no matching failure code, unlike the token refresh pair that
     * follows.
     */
    public static final int ACTION_RET_GET_HEADERS_INFO_SUCCESS    = 25;
    public static final int ACTION_RET_REFRESH_TOKEN_SUCCESS    = 26;
    public static final int ACTION_RET_REFRESH_TOKEN_FAIL    = 27;
}
