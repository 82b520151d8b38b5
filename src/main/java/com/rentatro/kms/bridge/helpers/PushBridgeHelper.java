/*
 * Static push entry point that takes a string parameter.
 */
package com.rentatro.kms.bridge.helpers;

public class PushBridgeHelper {
    public static void push(String param) {
    }
}
