/*
 * Builds a React Native instance that registers ComponentReactModule and starts the
 * "kms.component" app in a ReactRootView. It adds that view over an activity's content and removes
 * it again. initComponentView must run first, because it creates the root view and instance
 * manager that the show, close and lifecycle paths use. It also registers a lifecycle listener
 * with CoreWrapper. That listener forwards the host activity's events to React Native and keeps
 * ComponentService's foreground flag.
 */
package com.rentatro.kms.component.view;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.module.ComponentReactModule;
import com.rentatro.kms.core.ActivityListener;
import com.rentatro.kms.core.CoreWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hosts the component React Native screens (login, pay, notices, user center) as a view over the
 * activity's content, as MainView does for compliance.
 */
public class ComponentView {

    private Activity mActivity;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Set by showComponentView and cleared by tryCloseView, and always checked together with the
     * root view's parent.
     */
    private boolean isShow = false;

    public ComponentView(Activity activity) {
        mActivity = activity;
    }

    /**
     * A bundle under the dynamic bundle path overrides the one packaged in assets.
     */
    public void initComponentView(Activity activity) {
        mActivity = activity;
        mReactRootView = new ReactRootView(mActivity);
        List<ReactPackage> packages = new ArrayList<>();
        // One package whose only native module is ComponentReactModule, built for each React
        // context.
        packages.add(reactContext -> Collections.<NativeModule>singletonList(new ComponentReactModule(reactContext)));
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(mActivity.getApplication())
                .setCurrentActivity(mActivity)
                .setBundleAssetName("kms/component.android.bundle")
                .setJSMainModulePath("component_index")
                .addPackages(packages)
                .setInitialLifecycleState(LifecycleState.RESUMED);

        // Checked on every init, so a bundle placed in the dynamic path is used the next time the
        // view is built; otherwise the asset bundle named above is loaded.
        String bundlePath = CoreWrapper.getModulesDynamicBundlePath() + "/kms/component.android.bundle";
        if (new File(bundlePath).exists()) {
            builder.setJSBundleFile(bundlePath);
        }

        mReactInstanceManager = builder.build();
        // The listener is a single final field and CoreWrapper keeps its listeners in a set, so
        // calling init again on the same ComponentView does not double the lifecycle calls.
        CoreWrapper.addListener(listener);
        mReactRootView.startReactApplication(mReactInstanceManager, "kms.component", null);
    }

    /**
     * Null before initComponentView, and also while React Native has not yet created its context.
     */
    public ReactContext getCurrentReactContext() {
        return mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
    }

    /**
     * Covers the whole activity; showing an open view again does nothing.
     */
    public void showComponentView(Activity activity) {
        // Needs the root view from initComponentView. The parent check also stops re-adding a view
        // that is already attached somewhere, which addContentView would reject.
        if (isShow || mReactRootView.getParent() != null) {
            return;
        }
        mActivity = activity;
        mActivity.addContentView(mReactRootView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isShow = true;
    }

    public void tryCloseView() {
        if (isShow && mReactRootView.getParent() != null) {
            ((ViewGroup) mReactRootView.getParent()).removeView(mReactRootView);
        }
        // Reset even when the view was already detached, so a later show can add it again.
        isShow = false;
    }

    /**
     * Forwards the lifecycle to React Native and keeps the play-time limit's foreground state: a
     * limit reached in the background is delivered on the next resume.
     */
    private final ActivityListener listener = new ActivityListener() {
        @Override
        public void onResume() {
            mReactInstanceManager.onHostResume(mActivity);
            ComponentService service = ComponentService.getInstance();
            service.setForeground(true);
            // The pending flag is cleared before the callback fires, so a limit reached in the
            // background is delivered once, on the first resume after it.
            if (service.isNeedAntiAddiction()) {
                service.setNeedAntiAddiction(false);
                service.onAntiAddictionCallback();
            }
        }

        @Override
        public void onPause() {
            mReactInstanceManager.onHostPause(mActivity);
            ComponentService.getInstance().setForeground(false);
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
            mReactInstanceManager.onHostDestroy(mActivity);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mReactInstanceManager.onActivityResult(mActivity, requestCode, resultCode, data);
        }

        @Override
        public void onNewIntent(Intent intent) {
            mReactInstanceManager.onNewIntent(intent);
        }
    };
}
