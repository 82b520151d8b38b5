/*
 * Reads remote configuration values through the plugin that AgentManager supplies, with a JSON
 * command string as an entry point. remoteConfig parses the command and routes it by its "method"
 * field to one of the typed getters or to setDefaults. Each getter falls back to a fixed default
 * when no plugin is present. callback forwards remote results to Unity, using the object and
 * method names held by SDKWrapper.
 */
package com.rentatro.kms.bridge.helpers;

import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceRemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteBridgeHelper {

    static String MSG_XSDK_REMOTE = "java_XSDKRemoteMessage"; // 云配置消息
    /**
     * Expects JSON such as {"method":"getString","param":"someKey"}. A missing "method" or "param"
     * throws JSONException, which the catch below prints.
     */
    public static void remoteConfig(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String method = jsonObject.getString("method");
            switch (method) {
                // Any method name that no case matches ends here and does nothing. The position of
                // default within the switch does not change the matching.
                default:
                    break;
                case "getBoolean": {
                    String param = jsonObject.getString("param");
                    // remoteConfig is void, so the looked-up value does not reach the caller of
                    // remoteConfig.
                    getBoolean(param);
                    return;
                }
                case "getString": {
                    String param = jsonObject.getString("param");
                    getString(param);
                    return;
                }
                case "getDouble": {
                    String param = jsonObject.getString("param");
                    getDouble(param);
                    return;
                }
                case "getLong": {
                    String param = jsonObject.getString("param");
                    getLong(param);
                    return;
                }
                case "setDefaults": {
                    String param = jsonObject.getString("param");
                    setDefaults(param);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(String key) {
        InterfaceRemoteConfig remoteConfigPlugin = AgentManager.getInstance().getRemoteConfigPlugin();
        if (remoteConfigPlugin != null)
            return remoteConfigPlugin.getBoolean(key);
        // With no remote config plugin, this returns false for every key.
        return false;
    }

    public static String getString(String key) {
        InterfaceRemoteConfig remoteConfigPlugin = AgentManager.getInstance().getRemoteConfigPlugin();
        if (remoteConfigPlugin != null)
            return remoteConfigPlugin.getString(key);
        // With no plugin, this returns an empty string and never null.
        return "";
    }

    public static double getDouble(String key) {
        InterfaceRemoteConfig remoteConfigPlugin = AgentManager.getInstance().getRemoteConfigPlugin();
        if (remoteConfigPlugin != null)
            return remoteConfigPlugin.getDouble(key);
        // Without a plugin, both this getter and getLong return 0.
        return 0;
    }

    public static long getLong(String key) {
        InterfaceRemoteConfig remoteConfigPlugin = AgentManager.getInstance().getRemoteConfigPlugin();
        if (remoteConfigPlugin != null)
            return remoteConfigPlugin.getLong(key);
        return 0;
    }


    /**
     * 设置默认配置
     * @param id 默认配置的资源 id
     */
    public static void setDefaults(String id) {
        InterfaceRemoteConfig remoteConfigPlugin = AgentManager.getInstance().getRemoteConfigPlugin();
        if (remoteConfigPlugin != null)
            remoteConfigPlugin.setDefaults(Integer.parseInt(id));
    }

    public static void callback(JSONObject jsonObject) throws JSONException {

        System.out.println("java: callback event");
        System.out.println(jsonObject.toString());

        // Reads the object and method names from SDKWrapper at call time, so values set through
        // setObjectMsg or setRemoteMsg take effect here.
        JavaCallUnity.UnitySendMessage(SDKWrapper.getInstance().getObjectMsg(),SDKWrapper.getInstance().getRemoteMsg(),jsonObject.toString());

    }
}
