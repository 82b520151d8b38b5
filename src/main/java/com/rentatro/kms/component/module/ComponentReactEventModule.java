/*
 * Sends named events with a map payload to React Native JavaScript through the device event
 * emitter. If no React context exists yet, it hands the event to ComponentService to store.
 * sendEvents later replays a stored batch.
 */
package com.rentatro.kms.component.module;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.ComponentService;

import java.util.HashMap;
import java.util.Set;

public class ComponentReactEventModule {

    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // If the React context isn't ready yet, store the event so it can be sent later.
        if (reactContext != null)
        {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
            return;
        }
        ComponentService.getInstance().setEvent(eventName,params);
    }

    /**
     * Does nothing when the context is null, so stored events wait for a later call. Otherwise it
     * emits each entry in HashMap iteration order, which is not insertion order, and then clears
     * the store.
     */
    public static void sendEvents(ReactContext reactContext, HashMap<String, WritableMap> events){
        if (reactContext != null) {
            Set<String> keys = events.keySet();
            for (String key : keys) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(key, events.get(key));
            }
            ComponentService.getInstance().clearEvents();
        }
    }
}
