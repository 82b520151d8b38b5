/*
 * Holds one log record for the component module and renders it as indented JSON text. Callers give
 * the level and SDK version up front and may add a submodule, an operation and an info object,
 * either through the setters or through Builder, which copies only the values that were set.
 * LogdogProxy sends the text from toString, so its key names form the output format.
 */
package com.rentatro.kms.component.logdog;

import com.rentatro.kms.logdog.LogdogLevel;

import org.json.JSONObject;

public class ComponentAttribute {

    private String mModule;
    private String mSubmodule;
    private String mOperation;
    private JSONObject mInfo;
    private LogdogLevel mLevel;
    private String mSdkVersion;


    public ComponentAttribute(LogdogLevel level, String sdkVersion) {
        // The same for every record of this class.
        mModule = "component";
        mLevel = level;
        mSdkVersion = sdkVersion;
    }

    public void setSubmodule(String submodule) {
        mSubmodule = submodule;
    }

    public void setOperation(String operation) {
        mOperation = operation;
    }

    public void setInfo(JSONObject info) {
        mInfo = info;
    }

    public LogdogLevel getLevel() {
        return mLevel;
    }

    @Override
    public String toString() {
        // Optional fields appear only when set; e.g. with only an operation set, the output holds
        // module, level, sdkVersion and operation, and no info or submodule key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", mModule);
            // A null level throws here, and the catch then returns Object's default text instead
            // of JSON.
            jsonObject.put("level", mLevel.name().toLowerCase());
            jsonObject.put("sdkVersion", mSdkVersion);
            if (mOperation != null) {
                jsonObject.put("operation", mOperation);
            }
            if (mInfo != null) {
                jsonObject.put("info", mInfo);
            }
            if (mSubmodule != null) {
                jsonObject.put("submodule", mSubmodule);
            }
            // Indents each nesting level by four spaces.
            return jsonObject.toString(4);
        }catch (Exception e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * Each builder keeps its own values; mBuilder only names the latest one made.
     */
    public static class Builder{

        private String mSubmodule;
        private String mOperation;
        private JSONObject mInfo;
        private LogdogLevel mLevel;
        private String mSdkVersion;
        /**
         * Static, so it is shared by all builders.
         */
        public static Builder mBuilder;

        public static Builder newBuilder(LogdogLevel level, String sdkVersion) {
            Builder builder = new Builder();
            builder.mLevel = level;
            builder.mSdkVersion = sdkVersion;
            mBuilder = builder;
            return builder;
        }

        public Builder setSubmodule(String submodule) {
            mSubmodule = submodule;
            return this;
        }

        public Builder setOperation(String operation) {
            mOperation = operation;
            return this;
        }

        public Builder setInfo(JSONObject info) {
            mInfo = info;
            return this;
        }

        public LogdogLevel getLevel() {
            return mLevel;
        }

        public ComponentAttribute build() {
            // Null optional fields are skipped, so the record matches one made with only the
            // setters that were actually used.
            ComponentAttribute attribute = new ComponentAttribute(mLevel, mSdkVersion);
            if (mOperation != null) {
                attribute.setOperation(mOperation);
            }
            if (mInfo != null) {
                attribute.setInfo(mInfo);
            }
            if (mSubmodule != null) {
                attribute.setSubmodule(mSubmodule);
            }
            return attribute;
        }

    }

}
