/*
 * Receives each ad result: instance id, SDK result code and message.
 */
package com.rentatro.kms.bridge.ads;

public interface AdCallback{
    void onVideoResult(String instanceId, int code, String msg);
}
