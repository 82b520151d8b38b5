/*
 * Exposes native calls to the compliance JavaScript bundle under the name
 * ComplianceReactNativeModule. Most methods forward to the ComplianceService singleton, which
 * supplies the current activity, the params and the config. The synchronous methods hand their
 * value straight back to JavaScript, while the others run asynchronously and return nothing.
 * Boolean flags live in one private SharedPreferences file that the getter and setter share.
 */
package com.rentatro.kms.compliance.module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.compliance.ComplianceService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nonnull;

public class ComplianceReactJavaModule extends ReactContextBaseJavaModule {

  private Context context;

  public ComplianceReactJavaModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript looks the module up by this string, so renaming it breaks every call from the
    // bundle.
    return "ComplianceReactNativeModule";
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public void log(ReadableMap info) { //暂时无用
  }

  // View 加载成功的状态
  @ReactMethod
  public void onViewInitSuccess(boolean success) {
    ComplianceService.getInstance().initSuccessed(success);
  }

  /**
   * Blocking synchronous methods return their value directly to JavaScript on the JS thread rather
   * than through a callback.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public WritableMap getModuleParams() {
    return ComplianceService.getInstance().getParams();
  }

  // 尝试关闭 View
  @ReactMethod
  public void tryCloseView() {
    ComplianceService.getInstance().tryCloseView();
  }

  // 尝试退出 APP
  @ReactMethod
  public void tryExitApp() {
    ComplianceService.getInstance().tryExitApp();
  }

  //获取本地存储中的值
  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean getSharedProperties(String key) {
    // Without an activity there is no preferences file to read, so every key reads as false, the
    // same as a key that was never set.
    Activity activity = ComplianceService.getInstance().getActivity();
    if (activity!=null){
      SharedPreferences sharedPreferences = activity.getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
      return sharedPreferences.getBoolean(key, false);
    }else{
      return false;
    }
  }

  //设置本地存储中的值
  @ReactMethod
  public void setSharedProperties(String key, boolean value) {
    Activity activity = ComplianceService.getInstance().getActivity();
    if (activity!=null){
      SharedPreferences sharedPreferences = activity.getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean(key, value);
      // commit writes synchronously, so a getSharedProperties call made afterwards already sees
      // the new value.
      editor.commit();
    }
  }
  @ReactMethod(isBlockingSynchronousMethod = true)
  public int getOrientation() {
    return ComplianceService.getInstance().getActivity().getRequestedOrientation();
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public String getAdapterInfo() {
    return ComplianceService.getInstance().getAdaptiveInfo(ComplianceService.getInstance().getActivity());
  }

  @ReactMethod
  public void preLaunchSuccessed() {
    ComplianceService.getInstance().onSuccessed(true);
  }

  @ReactMethod
  public void tryRequestPermissions(ReadableArray array) {
    //申请运行时权限
    ArrayList<String> permissionList = new ArrayList<>();
    // Strings are copied out of the bridge array in order; an empty array skips the request
    // entirely.
    int count = array.size();
    for (int i = 0; i < count; i++) {
      permissionList.add(array.getString(i));
    }
    if (!permissionList.isEmpty()) {
      String[] permissions = new String[permissionList.size()];
      // Every batch uses request code 0.
      ComplianceService.getInstance().getActivity().requestPermissions(permissionList.toArray(permissions),0);
    }
  }

  @ReactMethod
  public void showAlertDialog(ReadableMap info,Callback callback) {
    // The bridge map is converted to a plain HashMap so the service receives ordinary Java values;
    // the callback is passed through unchanged.
    HashMap<String,Object> map = info.toHashMap();
    ComplianceService.getInstance().showAlertDialog(map,callback);
  }


  //处理用户点击隐私相关按钮后的逻辑
  @ReactMethod
  public void onViewButtonClicked(String button,String view) {
    ComplianceService.getInstance().onViewButtonClicked(button, view);
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public WritableMap getKmsConfig() {
    return ComplianceService.getInstance().getKmsConfig();
  }

}
