/*
 * Integer result codes for payment outcomes and payment-module initialization, numbered 0 to 8
 * with no gaps or repeats.
 */
package com.rentatro.kms.bridge.util;

/**
 * About ActionCode
 *
 */
public class IAPResultCode {
    /**
     * The first five codes (0 to 4) describe a single payment attempt, while 5 to 8 report init
     * results, a payment already in progress and a recharge success.
     */
    public static final int PAYRESULT_SUCCESS                   = 0;
    public static final int PAYRESULT_FAIL                      = 1;
    public static final int PAYRESULT_CANCEL                    = 2;
    public static final int PAYRESULT_TIMEOUT                   = 3;
    public static final int PAYRESULT_PRODUCTIONINFO_INCOMPLETE = 4;
    public static final int PAYRESULT_INIT_SUCCESS              = 5;
    public static final int PAYRESULT_INIT_FAIL                 = 6;
    public static final int PAYRESULT_NOW_PAYING                = 7;
    public static final int PAYRESULT_RECHARGE_SUCCESS          = 8;
}
