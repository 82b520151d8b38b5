/*
 * Integer result codes for sharing and for the service component's init, user-info and
 * open-service actions.
 */
package com.rentatro.kms.bridge.util;

/**
 * About ActionCode
 *
 */
public class OtherResultCode {
    /**
     * Share codes run 0 to 3.
     */
    public static final int SHARERESULT_SUCCESS            = 0;
    public static final int SHARERESULT_FAIL        = 1;
    public static final int SHARERESULT_CANCEL      = 2;
    public static final int SHARERESULT_TIMEOUT     = 3;

    /**
     * This group restarts at 0, so its values coincide with the share codes above; a number alone
     * does not tell which group it came from.
     */
    public static final int ACTION_RET_INIT_SUCCESS                = 0;
    public static final int ACTION_RET_INIT_FAIL                   = 1;
    public static final int ACTION_RET_HAS_UNREAD_MSG              = 2;
    public static final int ACTION_RET_SETUSERINFO_SUCCESSFUL      = 3;
    public static final int ACTION_RET_SETUSERINFO_FAILED          = 4;
    public static final int ACTION_RET_SETUSERINFO_EXCEPTION       = 5;
    public static final int ACTION_RET_OPENSERVICE_SUCCESSFUL      = 6;
    public static final int ACTION_RET_OPENSERVICE_FAILED          = 7;
    public static final int ACTION_RET_OPENSERVICE_EXCEPTION       = 8;

}
