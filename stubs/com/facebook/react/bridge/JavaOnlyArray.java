/*
 * Handles only strings; React Native's array also handles numbers, booleans, maps and arrays.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Stand-in for React Native's array, backed by a Java list.
 */
public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> mValues = new ArrayList<>();

    void add(Object value) {
        mValues.add(value);
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mValues) {
            result.add(Arguments.toJava(value));
        }
        return result;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
