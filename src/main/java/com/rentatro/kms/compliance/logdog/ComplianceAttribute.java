/*
 * Holds one compliance log record with a fixed module name, a level, an SDK version and an
 * optional operation and info object, and renders it as indented JSON text. Builder gathers the
 * same fields, and build() copies the optional ones across only when they are set; LogdogProxy
 * reports the level together with the toString text.
 */
package com.rentatro.kms.compliance.logdog;

import com.rentatro.kms.logdog.LogdogLevel;

import org.json.JSONObject;

public class ComplianceAttribute {

  /**
   * No setter touches this field, so every record reports module "compliance".
   */
  private String mModule = "compliance";

  private LogdogLevel mLevel;
  private String mOperation;

  private String mSdkVersion;

  private JSONObject mInfo;

  public ComplianceAttribute(LogdogLevel level, String sdkVersion) {
    this.mLevel = level;
    this.mSdkVersion = sdkVersion;
  }

  /**
   * 设置 operation
   */
  public void setOperation(String operation) {
    this.mOperation = operation;
  }

  public void setInfo(JSONObject info) {
    this.mInfo = info;
  }

  public LogdogLevel getLevel() {
    return mLevel;
  }

  @Override
  public String toString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("module", mModule);
      // Written as the lower-case enum constant name; a null level makes name() throw, and the
      // catch then falls back to Object.toString.
      jsonObject.put("level", mLevel.name().toLowerCase());
      jsonObject.put("sdkVersion", mSdkVersion);
      // Unset optional fields are left out of the JSON rather than written as null.
      if (mOperation != null) {
        jsonObject.put("operation", mOperation);
      }
      if (mInfo != null) {
        jsonObject.put("info", mInfo);
      }
      return jsonObject.toString(4);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return super.toString();
  }

  public static class Builder {
    private LogdogLevel mLevel;
    private String mOperation;

    private String mSdkVersion;

    private JSONObject mInfo;

    public static Builder mBuilder;

    /**
     * 创建一个 builder
     */
    public static Builder newBuilder(LogdogLevel level, String sdkVersion) {
      Builder builder = new Builder();
      builder.mLevel = level;

      builder.mSdkVersion = sdkVersion;

      // Each call overwrites this shared static reference with the newest builder.
      mBuilder = builder;
      return builder;
    }

    /**
     * 设置 operation
     */
    public Builder setOperation(String operation) {
      mOperation = operation;
      return this;
    }

    /**
     * 设置 info
     */
    public Builder setInfo(JSONObject info) {
      mInfo = info;
      return this;
    }

    public LogdogLevel getLevel() {
      return mLevel;
    }

    /**
     * 构建 最终封装的数据
     */
    public ComplianceAttribute build() {
      ComplianceAttribute attribute =
          new ComplianceAttribute(mLevel, mSdkVersion);
      if (mOperation != null) {
        attribute.setOperation(mOperation);
      }
      if (mInfo != null) {
        attribute.setInfo(mInfo);
      }
      return attribute;
    }

  }

}
