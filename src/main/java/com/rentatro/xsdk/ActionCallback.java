/*
 * Callback contract reporting an action's target object, result code and message.
 */
package com.rentatro.xsdk;

public interface ActionCallback {
    void onActionResult(Object target,int code,String msg);
}
