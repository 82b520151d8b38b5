/*
 * getString looks in the config params first, then in the defaults, then gives "", so a config
 * entry wins over a default with the same key. setDefaults pairs each key text with the next value
 * text and drops a value that has no key before it. A resource that fails to parse is logged, and
 * the pairs read until then are kept.
 */
package com.rentatro.xsdk.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.rentatro.xsdk.InterfaceRemoteConfig;
import com.rentatro.xsdk.PluginWrapper;
import com.rentatro.xsdk.RemoteConfigWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for an outside remote-config service, which can't be reached here: it serves the
 * params of its "remoteconfig" entry in xsdk-service.json, then the defaults set from an XML
 * resource of &lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt; elements.
 */
public class RemoteConfigAdapter implements InterfaceRemoteConfig {
    private final Context mContext;
    private final Map<String, String> mValues = new HashMap<>();
    private final Map<String, String> mDefaults = new HashMap<>();

    public RemoteConfigAdapter(Context context) {
        mContext = context;
        configDeveloperInfo(PluginWrapper.getPluginConfig(getPluginName()));
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> curInfo) {
        mValues.putAll(curInfo);
        RemoteConfigWrapper.onActionResult(this, RemoteConfigWrapper.ACTION_RET_INIT_SUCCESS, "remote config ready");
    }

    @Override
    public void setDefaults(int xmlResource) {
        try (XmlResourceParser parser = mContext.getResources().getXml(xmlResource)) {
            String tag = "";
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = "";
                } else if (event == XmlPullParser.TEXT && tag.equals("key")) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && tag.equals("value") && key != null) {
                    mDefaults.put(key, parser.getText().trim());
                    key = null;
                }
            }
        } catch (Exception e) {
            Log.e("RemoteConfigAdapter", "Defaults " + xmlResource + " weren't read.", e);
        }
    }

    @Override
    public String getString(String key) {
        if (mValues.containsKey(key)) {
            return mValues.get(key);
        }
        return mDefaults.containsKey(key) ? mDefaults.get(key) : "";
    }

    @Override
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * A value that isn't a number reads as 0, as a missing one does.
     */
    @Override
    public Double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    @Override
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean isSupportFunction(String paramString) {
        return Arrays.stream(getClass().getMethods()).anyMatch(method -> method.getName().equals(paramString));
    }

    @Override
    public void setDebugMode(boolean isQA) {
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    @Override
    public String getPluginName() {
        return "remoteconfig";
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }
}
