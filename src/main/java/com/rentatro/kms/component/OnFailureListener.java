/*
 * Callback that a Task gives its failure result to.
 */
package com.rentatro.kms.component;

public interface OnFailureListener<T> {
    public void onFailure(T result);
}
