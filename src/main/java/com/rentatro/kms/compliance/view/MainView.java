/*
 * Hosts the compliance React Native screen as a view laid over an activity's content.
 * initCompliance builds a ReactInstanceManager that loads the compliance bundle, taking a copy
 * under the dynamic bundle path over the packaged asset when the copy exists, and starts it in a
 * ReactRootView. showView and tryCloseView then add or remove that root view, with isShow guarding
 * against a second add. A listener registered with CoreWrapper forwards resume, pause, destroy,
 * activity results and new intents to the current manager, and removeListener detaches it.
 */
package com.rentatro.kms.compliance.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.CompliancePackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.rentatro.kms.core.ActivityListener;
import com.rentatro.kms.core.CoreWrapper;

import java.io.File;

public class MainView {
    
    /**
     * The activity that hosts the view and that every lifecycle call is given; it is replaced
     * whenever initCompliance or showView receives a different one.
     */
    Activity mActivity ;
    private ReactRootView mReactRootView;

    private ReactInstanceManager mReactInstanceManager;

    /**
     * 标记当前页面是否展示
     */
    private boolean isShow = false;

    public MainView(Activity activity) {
        this.mActivity  = activity;
    }
    
    /**
     * Each call builds a new root view and instance manager, destroying the one it replaces. The
     * lifecycle listener is registered once.
     */
    public boolean initCompliance(Activity activity){
        if (activity != mActivity){
            this.mActivity = activity;
        }
        // The previous manager is torn down before its replacement is built, so only the newest
        // instance stays alive for this view.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
        this.mReactRootView = new ReactRootView(mActivity);
        // The app key later passed to startReactApplication must match the one the bundle
        // registers. RESUMED as the initial state lets the instance run without waiting for an
        // onHostResume.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(mActivity.getApplication())
                .setCurrentActivity(mActivity)
                .setBundleAssetName("kms/compliance.android.bundle")
                .setJSMainModulePath("compliance_index")
                .addPackages(new CompliancePackageList(mActivity).getPackages())
                .setInitialLifecycleState(LifecycleState.RESUMED);

        // 如果存在热更新包，就从热更新包中加载
        String bundlePath = CoreWrapper.getModulesDynamicBundlePath() + "/kms/compliance.android.bundle";
        File bundleFile = new File(bundlePath);
        // When the file exists it takes the place of the asset name set above; otherwise the
        // packaged asset is loaded.
        if (bundleFile.exists()) {
            builder.setJSBundleFile(bundlePath);
        }

        mReactInstanceManager = builder.build();
        CoreWrapper.addListener(listener);
        mReactRootView.startReactApplication(mReactInstanceManager, "kms.compliance", null);
        return true;
    }

    public ReactContext getCurrentReactContext(){

        // Callers must handle null here: there is no manager before initCompliance, and a new
        // manager has no context until its bundle has finished loading.
        if(mReactInstanceManager != null){
            return mReactInstanceManager.getCurrentReactContext();
        }else{
            return null;
        }
    }

    public void removeListener(){
     CoreWrapper.removeListener(listener);
    }

    /**
     * A different activity closes the view over the old one and rebuilds the React instance so it
     * is bound to the new activity before the view is added.
     */
    public void showView(Activity activity){
        if (activity != mActivity){
            // The view is closed while mActivity still points at the old activity, so the root
            // view leaves the old window before the field is replaced.
            tryCloseView();
            this.mActivity = activity;
            initCompliance(mActivity);

        }

        if (isShow){
            return;
        }
        try {
            if (mReactRootView!=null&&(mReactRootView.getParent()!=null)) {
                return; //防止反复调用时，view已经被添加，但是isShow未标记为true
            }
        }catch (RuntimeException exception){
            // A runtime failure while reading the parent is treated like an existing parent, and
            // the add is skipped.
            return;
        }
        // Wrap-content and centred; addContentView puts the view above the existing content rather
        // than replacing it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.CENTER;
        mActivity.addContentView(this.mReactRootView,params);
        isShow=true;

    }

    public void tryCloseView(){
        if (isShow) {
            try {
                // With no parent, or when removal throws, the method returns before clearing
                // isShow.
                if (mReactRootView == null || (mReactRootView.getParent() == null)) {
                    return;
                }
                ((ViewGroup) mReactRootView.getParent()).removeView(mReactRootView);
            }catch (RuntimeException exception){
                return;
            }
            isShow=false;
        }
    }

    // 监听生命周期
    private ActivityListener listener = new ActivityListener() {
        @Override
        public void onResume() {
            if (mReactInstanceManager != null) {
                // Each callback uses mActivity as it stands at call time, which showView may
                // already have swapped for a newer activity.
                mReactInstanceManager.onHostResume(mActivity);
            }
        }

        @Override
        public void onPause() {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onHostPause(mActivity);
            }
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onDestroy() {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onHostDestroy(mActivity);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onActivityResult(mActivity,requestCode,resultCode,data);
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onNewIntent(intent);
            }
        }

        @Override
        public void onStop() {
        }
    };
}
