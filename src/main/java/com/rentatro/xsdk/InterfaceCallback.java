/*
 * Two-method callback separating success from failure, each carrying a code and message.
 */
package com.rentatro.xsdk;

public interface InterfaceCallback {
    void onSuccess(int code,String message);
    void onFailed(int code,String message);
}
