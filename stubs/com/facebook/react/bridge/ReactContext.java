package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's React context. No JavaScript runs here: each event emitted to
 * JavaScript is printed and kept, and the native modules are found by their names.
 */
public class ReactContext extends ContextWrapper {
    /**
     * Every event emitted so far, as "EVENT_NAME {params}", oldest first.
     */
    public static final List<String> emittedEvents = new CopyOnWriteArrayList<>();

    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Serves the device event emitter, the only JavaScript module the native code uses.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
            String line = eventName + " " + Arguments.toJson(data);
            emittedEvents.add(line);
            System.out.println("[JS event] " + line);
        };
        return jsInterface.cast(emitter);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    public void registerNativeModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mNativeModules.put(module.getName(), module);
        }
    }
}
