package com.facebook.react.bridge;

/**
 * Stand-in for React Native's array of values that JavaScript hands to a native module.
 */
public interface ReadableArray {
    int size();

    String getString(int index);
}
