/*
 * Process-wide static store for two things: properties that AnalyticsAdapter merges into its super
 * properties at init, and JSON strings that its auto-track callback reads under event keys such as
 * app_start. The getters return a fresh empty table when nothing or null was set. The setters keep
 * the caller's table itself, so later changes to it stay visible.
 */
package com.rentatro.xsdk.thinkingdata;

import java.util.Hashtable;

public class DefaultProperties {

	private static Hashtable<String, String> mProperties;

	public static void setDefaultProperties(Hashtable<String, String> properties) {
		if (null == mProperties) {
			mProperties = new Hashtable<String, String>();
		}
		mProperties = properties;
	}

	public static Hashtable<String, String> getDefaultProperties() {
		if (null == mProperties) {
			mProperties = new Hashtable<String, String>();
		}
		return mProperties;
	}

	private static Hashtable<String, String> mEvents;

	public static void setDefaultEvents(Hashtable<String, String> defaultEvents) {
		if (null == mEvents) {
			mEvents = new Hashtable<String, String>();
		}
		mEvents = defaultEvents;
	}

	public static Hashtable<String, String> getDefaultEvents() {
		if (null == mEvents) {
			mEvents = new Hashtable<String, String>();
		}
		return mEvents;
	}
}
