/*
 * Emits named events to JavaScript through the device event emitter, handing them to
 * ComplianceService while the view is not ready and replaying a stored map later in one pass.
 */
package com.rentatro.kms.compliance.module;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.compliance.ComplianceService;

import java.util.HashMap;

public class ComplianceReactEventModule {

  public static void sendEvent(ReactContext reactContext, String eventName,
      WritableMap params) {
    // Needs both a finished init and a non-null context; otherwise the event is handed to the
    // service instead of being emitted.
    if (ComplianceService.getInstance().isInitSuccess()
        &&reactContext!=null) { // 初始化完成，直接发送
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    } else { // 先缓存，等待初始化完成
      ComplianceService.getInstance().setEvent(eventName, params);
    }
  }

  public static void sendEvents(ReactContext reactContext,
      HashMap<String, WritableMap> params) {
    if (reactContext != null) {
      for (String key : params.keySet()) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(key, params.get(key));
      }
      // Cleared only after all entries are emitted; a null context leaves them stored.
      ComplianceService.getInstance().clearEvents(); // 清空缓存的事件
    }
  }

}
