/*
 * Supplies the React packages for the compliance screen. getPackages returns a new list holding a
 * single package, written as a lambda, whose only native module is a ComplianceReactJavaModule
 * built on the React context it is given.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.rentatro.kms.compliance.module.ComplianceReactJavaModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The React packages of the compliance screen: its one native module, ComplianceReactNativeModule.
 */
public class CompliancePackageList {
    public CompliancePackageList(Activity activity) {
    }

    public List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        // Each call of the lambda builds a new module for the context passed in.
        packages.add(reactContext -> Collections.<NativeModule>singletonList(new ComplianceReactJavaModule(reactContext)));
        return packages;
    }
}
