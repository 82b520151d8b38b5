/*
 * Callback contract for payment results: payment, product lookup, subscription listing and order
 * replacement, with a failure variant carrying a code and message.
 */
package com.rentatro.kms.component;

import java.util.List;

public interface IAPActionCallback {

    /**
     * 【充值功能对外接口】
     */
    public void onPaySuccess();
    public void onPayFailed(int error_code, String error_msg);

    public void onGetSKUSuccessed(boolean isUnconsumedPurchase, String productID);


    public void onGetSubscriptioResult(boolean priceAlreadyShown, List productList);

    public void onReplaceOrderSuccess();
    public void onReplaceOrderFailed(int error_code, String error_msg);

}
