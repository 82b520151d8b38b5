package com.facebook.react.bridge;

/**
 * Stand-in for React Native's JavaScript callback handed to a native module method.
 */
public interface Callback {
    void invoke(Object... args);
}
