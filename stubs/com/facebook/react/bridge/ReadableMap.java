package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for React Native's map of values that JavaScript hands to a native module.
 */
public interface ReadableMap {
    /**
     * Nested maps and arrays come back as HashMap and ArrayList.
     */
    HashMap<String, Object> toHashMap();
}
