package com.facebook.react.bridge;

/**
 * Stand-in for React Native's array that native code fills for JavaScript.
 */
public interface WritableArray extends ReadableArray {
    void pushString(String value);
}
