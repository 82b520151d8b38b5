package com.facebook.react.bridge;

/**
 * Stand-in for React Native's native module, found from JavaScript by its name.
 */
public interface NativeModule {
    String getName();
}
