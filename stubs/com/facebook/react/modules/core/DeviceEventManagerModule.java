package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's device event module; its emitter carries native events to
 * JavaScript listeners.
 */
public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
