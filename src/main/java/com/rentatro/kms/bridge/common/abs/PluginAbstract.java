/*
 * Abstract base for plugins: it adds an initPlugin(Activity) step to the ActivityInterface
 * lifecycle callbacks.
 */
package com.rentatro.kms.bridge.common.abs;

import android.app.Activity;

import com.rentatro.kms.bridge.common.inf.ActivityInterface;

public abstract class PluginAbstract implements ActivityInterface {
    public abstract void initPlugin(Activity activity);
}
