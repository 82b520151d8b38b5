/*
 * Callback that a Task gives its success result to.
 */
package com.rentatro.kms.component;

public interface OnSuccessListener<T> {
    public void onSuccess(T result);
}
