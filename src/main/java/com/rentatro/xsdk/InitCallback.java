/*
 * Single-method callback signalling that an initialization step has finished, with no result
 * attached.
 */
package com.rentatro.xsdk;

public interface InitCallback {
    void onFinish();
}
