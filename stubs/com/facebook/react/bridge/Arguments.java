package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for React Native's factory of the maps and arrays passed between native code and
 * JavaScript.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /**
     * Builds a map from plain Java values; nested maps and lists become maps and arrays.
     */
    public static WritableMap makeNativeMap(Map<String, Object> values) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), fromJava(entry.getValue()));
        }
        return map;
    }

    public static WritableArray makeNativeArray(List<?> values) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object value : values) {
            array.add(fromJava(value));
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return makeNativeArray((List<?>) value);
        }
        return value;
    }

    /**
     * Maps and arrays as plain HashMap and ArrayList; other values as they are.
     */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof JavaOnlyArray) {
            return ((JavaOnlyArray) value).toArrayList();
        }
        return value;
    }

    /**
     * The JSON text JavaScript would receive for a value emitted from native code.
     */
    static String toJson(Object data) {
        return String.valueOf(JSONObject.wrap(toJava(data)));
    }
}
