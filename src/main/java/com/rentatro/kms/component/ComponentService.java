/*
 * Central singleton that links the host Activity, a React Native view (ComponentView) and the
 * plugin agents from PluginWrapper and AgentManager for login, payment, the user center, notices,
 * app updates, remote config and the anti-addiction timer. initComponentService has to run first,
 * because it stores the Activity, measures the screen in dp, creates the view, starts the notice,
 * analytics and remote-config services and plugins, and begins tracking rotation. Most native
 * requests turn into named events sent to the current React context through
 * ComponentReactEventModule, often after the view is shown on the handler's thread. Results coming
 * back from React or plugins arrive through the on* and *Callback methods, which forward them to
 * the listener stored by the most recent caller. Shared mutable state (current Activity,
 * callbacks, login and token-refresh flags, queued events) lives in fields of the one instance,
 * and events queued with setEvent are sent together by initFinished.
 */
package com.rentatro.kms.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.component.logdog.ComponentAttribute;
import com.rentatro.kms.component.logdog.LogdogProxy;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.component.module.XsdkActionCallback;
import com.rentatro.kms.component.notice.NoticeService;
import com.rentatro.kms.component.pay.PayController;
import com.rentatro.kms.component.remote.config.RemoteConfigService;
import com.rentatro.kms.component.view.ComponentView;
import com.rentatro.kms.component.web.WebViewLandscape;
import com.rentatro.kms.component.web.WebViewPortrait;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.kms.logdog.LogdogLevel;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InitCallback;
import com.rentatro.xsdk.InterfaceAnalytics;
import com.rentatro.xsdk.InterfaceCrash;
import com.rentatro.xsdk.InterfaceIAP;
import com.rentatro.xsdk.InterfaceService;
import com.rentatro.xsdk.InterfaceUser;
import com.rentatro.xsdk.PluginWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentService {

    /**
     * The one shared instance, created lazily by getInstance.
     */
    static ComponentService mComponentService;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, and
     * throws if that thread has none; every runnable posted through it below runs on that Looper's
     * thread.
     */
    private static final Handler handler = new Handler();

    /**
     * Set only in initComponentService; doPay, doLogin, tryShowComponentView and showNoticeView
     * check it for null and return without acting, while the other view calls expect it to exist.
     */
    ComponentView mComponentView;
    /**
     * Stored at init and replaced by doPay and doLogin with the Activity they receive, so dialogs,
     * intents, toasts and resource lookups use the latest one.
     */
    private Activity mActivity;
    /**
     * Made and registered with PluginWrapper in initXsdkActionCallback.
     */
    XsdkActionCallback mCallback;
    /**
     * This and the next three fields each hold the listener from the most recent call that
     * supplied one; results from React or plugins are forwarded to them, and each forward checks
     * for null except onCheckRealNameSuccess.
     */
    AuthActionCallback mAuthCallback;
    UserActionCallback mUserCallback;
    IAPActionCallback mIapCallback;
    AppManagerCallback mAppManagerCallback;

    public static String VERSION = "1.1.4";
    public static String MODULE_NAME = "Component";

    private LogdogProxy mLogdog = new LogdogProxy();

    /**
     * Events waiting for initFinished, keyed by event name; setEvent with a key already present
     * replaces the earlier map, and only clearEvents empties it.
     */
    private final HashMap<String, WritableMap> events = new HashMap<String, WritableMap>();

    String mDeviceId = "";

    /**
     * Cache for getSpm; while it is empty, each getSpm call reads the manifest metadata again.
     */
    String mSpm = "";

    /**
     * Empty until setBackgroundColor stores a '#' followed by eight hex digits in RRGGBBAA order.
     */
    String mBackgroundColor = "";

    /**
     * True from refreshOAuthToken until a login, refresh-success or refresh-failure result
     * arrives; while set, onLoginSuccess skips the real-name step and the real-name callback.
     */
    boolean mRefreshingToken = false;
    boolean mAutoLogin = false;

    private boolean isNewBie = false;
    private boolean isReplaceOrder = false;

    /**
     * Last Display rotation value the listener acted on; 1 is the Surface rotation value for 90
     * degrees, so a first reading of 1 causes no change.
     */
    private int currentRotation = 1; //90°
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set from the configuration by initOrientation, then kept current by the orientation
     * listener.
     */
    private int orientation = 0;//0横屏  1 竖屏

    /**
     * The one pending anti-addiction timer; setPlayTimeAndStartTimer cancels it before making a
     * new one.
     */
    private Timer timer;
    private OrientationEventListener orientationEventListener;
    /**
     * Wall-clock milliseconds from setStartThirdLoginTime; 0 until that is called.
     */
    private long startThirdLoginTime = 0;

    boolean isLogining = false;
    public boolean isLogin = false;

    /**
     * Read only by isNewBie; a "newbie" entry must hold a Boolean, because isNewBie casts it to
     * boolean.
     */
    private HashMap<String, Object> mPayInfo = new HashMap<>();
    /**
     * Filled by setRegisterEventId from developer info; while it is empty, doRegisterEvent logs
     * nothing.
     */
    private String strRegisterEventId = "";
    /**
     * Replaced by onCheckRealNameSuccess; setUserInfo adds its "id_card_no" entry as "identity"
     * once this map is non-empty.
     */
    private HashMap<String, String> realNameInfo = new HashMap<>();
    private boolean mIsShowUser = false;
    private String OAID = "";

    /**
     * Written by setForeground and read by the timer task on the Timer's own thread to decide
     * whether to call back now or later.
     */
    private boolean mIsForeground = true;
    /**
     * Set by the timer task when it fires while the app is not in the foreground, so the caller
     * can deliver the anti-addiction callback later; only setNeedAntiAddiction clears it.
     */
    private boolean mNeedAntiAddiction = false;


    /**
     * The first call creates the instance and later calls return that same object; there is no
     * locking around the check.
     */
    public static ComponentService getInstance() {
        if (mComponentService == null) {
            mComponentService = new ComponentService();
        }
        return mComponentService;
    }

    public void setStartThirdLoginTime() {
        // Records the current time in epoch milliseconds so a caller can later measure the elapsed
        // time with getStartThirdLoginTime.
        startThirdLoginTime = System.currentTimeMillis();
    }

    public long getStartThirdLoginTime() {
        return this.startThirdLoginTime;
    }

    public void log(ComponentAttribute att) {
        mLogdog.log(att);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Uses getRealMetrics, which gives the full display size in pixels, then stores both sides in
     * dp through pxToDp.
     */
    private void initScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Example: 1080 px wide at density 2.75 gives 392.7, which rounds up to 393 dp.
        screenWidth = pxToDp(metrics.widthPixels);
        screenHeight = pxToDp(metrics.heightPixels);
    }

    /**
     * Must run before nearly every other method, since it sets mActivity and mComponentView.
     * Orientation and screen size need the Activity, so they come right after it is stored.
     */
    public void initComponentService(Activity activity) {
        // Logs the start of initialization at INFO level, tagged with this module's VERSION.
        mLogdog.log((ComponentAttribute.Builder.newBuilder(LogdogLevel.INFO, VERSION)
                .setOperation("initComponentService")).build());
        mActivity = activity;
        initOrientation();
        initScreenSize();
        // 初始化ComponentView
        mComponentView = new ComponentView(mActivity);
        mComponentView.initComponentView(mActivity);
        NoticeService.getInstance().initNoticeService(mActivity);
        AnalyticsService.getInstance().initAnalyticService();
        RemoteConfigService.getInstance().initRemoteConfigService(mActivity);
        // The plugin init callback is given an empty onFinish, so nothing here waits for plugin
        // initialization to finish.
        PluginWrapper.setInitCallback(new InitCallback() {
            @Override
            public void onFinish() {
            }
        });

        // The action callback is added to PluginWrapper before PluginWrapper and AgentManager
        // initialize their plugins.
        initXsdkActionCallback();
        PluginWrapper.initAllPlugins(mActivity);
        AgentManager.getInstance().initAllPlugins();

        // A second start replaces the listener of the first, which stops listening.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        // The listener ignores the degree value it receives and reads the Display's rotation on
        // each sensor change instead. Only the values 0 to 3 update the state; example: turning to
        // 270 degrees reports rotation 3, which sets currentRotation 3 and orientation 0.
        orientationEventListener = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int rotationDegree) {
                // Display.getRotation gives the rotation of the screen content, so this follows
                // the UI orientation rather than the raw sensor angle.
                int rotationVal = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                // Skips work when the rotation has not changed since the last reading, because
                // sensor callbacks arrive many times per second.
                if (currentRotation != rotationVal) {
                    if (rotationVal == 1) {
                        /**横屏，rotationVal==1：屏幕旋转90°*/
                        currentRotation = rotationVal;
                        orientation = 0;
                    } else if (rotationVal == 3) {
                        /**横屏，rotationVal==3：屏幕旋转270°*/
                        currentRotation = rotationVal;
                        orientation = 0;
                    } else if (rotationVal == 0) {
                        /**竖屏，rotationVal==0：屏幕正常竖直*/
                        currentRotation = rotationVal;
                        orientation = 1;
                    } else if (rotationVal == 2) {
                        /**竖屏，rotationVal==2：屏幕旋转180°*/
                        currentRotation = rotationVal;
                        orientation = 1;
                    }
                }
            }
        };
        orientationEventListener.enable();//开启监听

    }

    /**
     * Measures again and, when a React context exists, pushes the new width and height in dp as
     * SYSTEM_UPDATE_SCREEN_SIZE.
     */
    private void updateScreenSize() {
        initScreenSize();
        if (getCurrentReactContext() != null) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("width", screenWidth);
            writableMap.putInt("height", screenHeight);
            ComponentReactEventModule.sendEvent(getCurrentReactContext(), "SYSTEM_UPDATE_SCREEN_SIZE", writableMap);
        }
    }

    private int pxToDp(int px) {
        // The division is done in float because density is a float, and ceil rounds up; example:
        // 100 px at density 3.0 is 33.33, which becomes 34 dp.
        return (int) Math.ceil(px / mActivity.getResources().getDisplayMetrics().density);
    }


    // Xsdk Action的回调，例如login，pay等
    public void initXsdkActionCallback() {
        // Makes a new XsdkActionCallback, keeps it in mCallback and hands it to
        // PluginWrapper.addCallback.
        mCallback = new XsdkActionCallback();
        PluginWrapper.addCallback(mCallback);
    }


    public void initFinished() {
        // Sends every queued event to React in one call; the queue is not emptied here, so
        // clearEvents has to be called separately.
        ComponentReactEventModule.sendEvents(getCurrentReactContext(), events);
    }

    public Activity getActivity() {
        return mActivity;
    }

    // 通知React侧关闭当前视图
    public void resetRouter() {
        // The map is empty on purpose: React acts on the event name alone.
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(getCurrentReactContext(), "COMPONENT_NATIVE_CLOSE_VIEW", params);
    }

    // 关闭当前View
    public void tryCloseView() {
        // View operations are run through runOnUiThread, so this can be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mComponentView.tryCloseView();
            }
        });
    }

    // 打开视图，例如login
    public void tryShowComponentView() {
        // Does nothing before initComponentService has created the view.
        if (mComponentView == null || mActivity == null) {
            return;
        }
        // The new thread only posts a runnable, so the view is actually shown on the handler's
        // Looper thread after this method has returned.
        new Thread(() -> {
            handler.post(() -> mComponentView.showComponentView(mActivity));
        }).start();
    }

    /**
     * 设置背景色 RRGGBBAA
     */
    public void setBackgroundColor(int color) {
        // The int is read as ARGB and the alpha pair moves to the end. Example: 0x80FF0000 becomes
        // "80ff0000", then "#ff000080". Eight digits always, so a low alpha keeps its zero.
        String argbHex = String.format("%08x", color);
        mBackgroundColor = "#" + argbHex.substring(2, 8) + argbHex.substring(0, 2);
    }


    public void setSpm(String spmc) {
        mSpm = spmc;
    }

    /**
     * Reads "APP_SPM" from the application's manifest metadata the first time it is needed; a
     * missing key or package leaves mSpm empty, so the next call tries again.
     */
    public String getSpm() {
        if (mSpm.isEmpty()) {
            try {
                ApplicationInfo ai = getInstance().getActivity().getPackageManager().getApplicationInfo(getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    mSpm = ai.metaData.getString("APP_SPM", "");
                }
            } catch (PackageManager.NameNotFoundException e) {
                mSpm = "";
            }
        }
        return mSpm;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public ReactContext getCurrentReactContext() {
        // Requires initComponentService to have run, since mComponentView is only assigned there.
        return mComponentView.getCurrentReactContext();
    }

    /**
     * Tells React whether it should attempt an automatic login.
     */
    private void autoLogin(boolean autoLogin) {
        WritableMap params = Arguments.createMap();
        params.putBoolean("AutoLogin", autoLogin);
        ComponentReactEventModule.sendEvent(getCurrentReactContext(), "AUTH_NATIVE_AUTO_LOGIN", params);
    }

    /**
     * Reads "APP_CHANNEL" from the manifest metadata and defaults to "release". One specific
     * channel value is renamed before it is returned, and a missing package becomes an unchecked
     * RuntimeException.
     */
    public String getChannelPlatform() {
        String channel = "release";
        try {
            ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                channel = ai.metaData.getString("APP_CHANNEL");
            }

            if (channel != null && channel.equals("txysdk")) {
                channel = "YingYongBao";
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Bundle.getString returns null for a missing key, so this brings back the "release"
        // default; the method never returns null.
        if (channel == null) {
            channel = "release";
        }
        return channel;
    }


    // 缓存待发送给React的事件
    public void setEvent(String key, WritableMap value) {
        // Queues an event for initFinished; a second call with the same key replaces the first
        // map.
        events.put(key, value);
    }

    public void setDeviceId(String deviceID) {
        mDeviceId = deviceID;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void clearEvents() {
        events.clear();
    }

    /**
     * Copies the module's params from CoreWrapper into a React map as strings. A null result gives
     * an empty map, and a key whose value cannot be read is printed and skipped.
     */
    public WritableMap getParams(String moduleName) {
        WritableMap writableMap = Arguments.createMap();
        JSONObject result = CoreWrapper.getModuleParams(moduleName);
        if (result != null) {
            for (Iterator it = result.keys(); it.hasNext(); ) {
                try {
                    String key = (String) it.next();
                    // JSONObject.getString turns numbers and booleans into their text form, so
                    // React receives every value as a string.
                    writableMap.putString(key, result.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return writableMap;
    }

    /**
     * Each value is turned into a string by concatenation, so a null value reaches React as the
     * text "null".
     */
    public WritableMap getKmsConfig() {
        WritableMap writableMap = Arguments.createMap();
        HashMap<String, String> result = CoreWrapper.getKmsConfig();
        for (String key : result.keySet()) {
            writableMap.putString(key, "" + result.get(key));
        }
        return writableMap;
    }

    /**
     * Returns "" for a key that is not in the config, so callers cannot tell a missing key from an
     * empty value.
     */
    public String getKmsConfigParams(String key) {
        HashMap<String, String> result = CoreWrapper.getKmsConfig();
        if (result.containsKey(key)) {
            return result.get(key);
        }
        return "";
    }


    /**
     * finish asks the Activity to close, then System.exit ends the whole process right away with
     * status 0.
     */
    public void tryExitApp() {
        mActivity.finish();
        System.exit(0);
    }

    /**
     * Builds the dialog on the UI thread from the map keys "title", "msg", "buttonPositive",
     * "buttonNegative" and "buttonNeutral"; a missing or empty entry leaves that part out. Each
     * value must be a String or the cast throws.
     */
    public void showAlertDialog(final HashMap map, final Callback callback) {
        mActivity.runOnUiThread(() -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            String title = (String) map.get("title");
            if (title != null && !title.isEmpty())
                builder.setTitle(title);

            String msg = (String) map.get("msg");
            if (msg != null && !msg.isEmpty())
                builder.setMessage(msg);

            DialogInterface.OnClickListener listener = (dialog, which) -> {
                // Every button shares this listener, so React tells them apart by the platform
                // constant in which: -1 positive, -2 negative, -3 neutral.
                callback.invoke("buttonClicked", which);
            };


            String buttonPositive = (String) map.get("buttonPositive");
            if (buttonPositive != null && !buttonPositive.isEmpty())
                builder.setPositiveButton(buttonPositive, listener);

            String buttonNegative = (String) map.get("buttonNegative");
            if (buttonNegative != null && !buttonNegative.isEmpty())
                builder.setNegativeButton(buttonNegative, listener);

            String buttonNeutral = (String) map.get("buttonNeutral");
            if (buttonNeutral != null && !buttonNeutral.isEmpty())
                builder.setNeutralButton(buttonNeutral, listener);


            AlertDialog dialog = builder.create();
            // Taps outside the dialog do not close it, so it ends only through a button or the
            // back key.
            dialog.setCanceledOnTouchOutside(false);
            // The back key finishes the Activity as well as closing the dialog; returning false
            // lets the key event continue to the dialog's own handling.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mActivity.finish();
                    dialog1.dismiss();
                }

                return false;
            });
            dialog.show();
        });
    }

    /**
     * Passes the user id to the login of every registered analytics plugin, and to the crash
     * plugin when there is one.
     */
    private void loginAnalytics(String userId) {
        Hashtable<String, InterfaceAnalytics> listAnalytic = AgentManager.getInstance().getAnalyticsPlugins();
        for (String key : listAnalytic.keySet()) {
            InterfaceAnalytics analytic = listAnalytic.get(key);
            analytic.login(userId);
        }

        InterfaceCrash crash = AgentManager.getInstance().getCrashPlugin();
        if (crash != null) {
            crash.setUserIdentifier(userId);
        }
    }

    private void setUserProperties(String userId, Hashtable<String, Object> info) {
        Hashtable<String, InterfaceAnalytics> analytics = AgentManager.getInstance().getAnalyticsPlugins();
        if (analytics.size() > 0) {
            for (Object key : analytics.keySet()) {
                InterfaceAnalytics analytic = analytics.get(key);
                if (analytic.isSupportFunction("setUserProperties")) {
                    try {
                        Method method = analytic.getClass().getDeclaredMethod("setUserProperties", String.class, Hashtable.class);
                        method.invoke(analytic, userId, info);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Returns the package's versionName, or "" when no Activity is set or the lookup throws;
     * versionName itself can be null.
     */
    public String getAppVersion() {
        if (mActivity == null) {
            return "";
        }
        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo packageInfo;
        String currentVersion = "";
        try {
            packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            currentVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    /**
     * Calls a no-argument getPlatform through reflection on the user plugin's own class.
     * getDeclaredMethod does not search superclasses, so a method that is only inherited is not
     * found and the result is "".
     */
    public String getPlatformType() {
        InterfaceUser user = AgentManager.getInstance().getUserPlugin();
        if (user != null && user.isSupportFunction("getPlatform")) {
            try {
                Method m = user.getClass().getDeclaredMethod("getPlatform");
                return (String) m.invoke(user);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    public IAPActionCallback getIapCallback() {
        return mIapCallback;
    }


    /**
     * Reaches only the IAP callback stored by doPay or replaceOrder; before either runs, this does
     * nothing.
     */
    public void payInKmsSuccessful() {
        if (mIapCallback == null)
            return;
        mIapCallback.onPaySuccess();
    }

    /**
     * True for any channel outside the four build channels; example: the default "release" gives
     * false, and any store channel name gives true.
     */
    public boolean isChannelPlatform() {
        List channelList = Arrays.asList("release", "dev", "qa", "inhouse");
        String channel = getChannelPlatform();
        return !channelList.contains(channel);
    }

    /**
     * Below API 30 this is the external storage root path; from API 30 on it is the empty string.
     */
    public String getStorageDirectoryPath() {
        if(Build.VERSION.SDK_INT < 30) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            return "";
        }
    }

    /************************************************User API************************************************/

    public void doPay(Activity activity, IAPActionCallback callback, HashMap<String, Object> result) {
        // Does nothing before initComponentService; otherwise it replaces the stored Activity and
        // IAP callback before handing the order map to PayController.
        if (mComponentView == null) {
            return;
        }
        mActivity = activity;
        mIapCallback = callback;
        PayController.instance().pay(result);
    }

    /**
     * Stores the caller's Activity and callback and clears any token-refresh state, so the coming
     * login result is treated as a fresh login.
     */
    public void doLogin(Activity activity, AuthActionCallback callback, boolean autoLogin) {
        if (mComponentView == null) {
            return;
        }
        mActivity = activity;
        mAuthCallback = callback;
        mRefreshingToken = false;
        mAutoLogin = autoLogin;
        isLogining = true;
        // The login view is shown only for the four build channels; on store channels no view is
        // shown here.
        if (!isChannelPlatform()) {
            tryShowComponentView();
        }
        isLogining = false;

        // The autoLogin flag is logged as JSON info under the "auth" submodule.
        JSONObject info = new JSONObject();
        try {
            info.put("autoLogin", autoLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLogdog.log((ComponentAttribute.Builder.newBuilder(LogdogLevel.INFO, VERSION)
                .setOperation("doLogin")
                .setSubmodule("auth")
                .setInfo(info)).build());

        // Sent straight away on the calling thread, while the view show posted above runs later on
        // the handler's thread.
        autoLogin(autoLogin);
    }

    public void refreshOAuthToken(String userId) {
        // Set before the event goes out, so that a result arriving as onLoginSuccess skips the
        // real-name step.
        mRefreshingToken = true;
        WritableMap params = Arguments.createMap();
        params.putString("UserId", userId);
        ComponentReactEventModule.sendEvent(getCurrentReactContext(), "AUTH_NATIVE_REFRESH_TOKEN", params);
    }

    /**
     * Marks the user logged in, forwards the user map, then logs a register event when
     * "is_register" is present. On the release channel a fresh login asks React for a real-name
     * check; other cases close the view, and a fresh login is reported as real-name checked.
     * Afterwards analytics learn the user id and the refresh flag is cleared.
     */
    public void onLoginSuccess(HashMap userInfo) {
        isLogin = true;
        // Without an auth callback, isLogin is still set, but the steps below are skipped.
        if (mAuthCallback == null) {
            return;
        }
        mAuthCallback.onLoginSuccessed(userInfo);
        setRegisterEventId();
        if (userInfo.containsKey("is_register")) {
            // Boolean.valueOf is true only for "true" in any letter case; example: "1" gives
            // false. The value must be a String or the cast throws.
            String isRegister = (String)userInfo.get("is_register");
            // Hashtable rejects null keys and values, so every entry of userInfo must be non-null
            // here.
            Hashtable map = new Hashtable<Object, Object>(userInfo);
            Hashtable<String, String> eventMap = new Hashtable<>();
            for (Object key : map.keySet()) {
                eventMap.put(key.toString(), map.get(key).toString());
            }
            doRegisterEvent(Boolean.valueOf(isRegister), eventMap);
        }

        // Only the "release" channel without a token refresh goes to the React real-name check;
        // example: any store channel takes the else branch and closes the view.
        if (getChannelPlatform().equals("release") && mRefreshingToken == false) {
            WritableMap params = Arguments.createMap();
            ComponentReactEventModule.sendEvent(getCurrentReactContext(), "AUTH_NATIVE_SAFETY_CHECK_REAL_NAME", params);
        } else {
            tryCloseView();
            if (!mRefreshingToken) {
            HashMap<String, Object> returnInfo = new HashMap();
            returnInfo.put("is_had_auth", true);
            mAuthCallback.onRealNameChecked(true, returnInfo);
            }
        }
        // A "user_id" value must be a String for this cast.
        if (userInfo.containsKey("user_id")) {
            loginAnalytics((String)userInfo.get("user_id"));
        }
        // Cleared here so that the next login result is treated as fresh.
        mRefreshingToken = false;

    }

    /**
     * Reports the failure to the auth callback if one is set, then closes the view if it was
     * created.
     */
    public void onLoginFailed(int errorCode, String errorMsg) {
        isLogin = false;
        if (mAuthCallback != null) {
            mAuthCallback.onLoginFailed(errorCode, errorMsg);
        }
        if (mComponentView != null) {
            tryCloseView();
        }
    }

    public void onRefreshTokenSuccess(HashMap<String, Object> info) {
        if (mAuthCallback != null)
            mAuthCallback.onRefreshTokenSuccess(info);
        // Cleared whether or not an auth callback was set.
        mRefreshingToken = false;
    }

    public void onRefreshTokenFailed(int errorCode, String errorMsg) {
        if(mAuthCallback != null){
            mAuthCallback.onRefreshTokenFailed(errorCode, errorMsg);
        }
        mRefreshingToken = false;
    }

    /**
     * Once a "newbie" entry has been read, its last value stays in isNewBie even if the entry
     * later disappears from mPayInfo.
     */
    public boolean isNewBie() {
        if (mPayInfo.containsKey("newbie")) {
            isNewBie = (boolean)mPayInfo.get("newbie");
        }
        return isNewBie;
    }

    public void tryCloseLoginView() {
        tryCloseView();
        
    }

    /**
     * Copies the register event id from the plugin developer info; when the key is absent, any
     * earlier id is kept.
     */
    private void setRegisterEventId() {
        Hashtable<String, String>map = PluginWrapper.getDeveloperInfo();
        if (map.containsKey("AdjustRegistEventId")) {
            strRegisterEventId = map.get("AdjustRegistEventId");
        }
    }

    public String getRegisterEventId() {
        return strRegisterEventId;
    }

    /**
     * Logs only when isRegister is true and an event id is set. Both spellings of the plugin key
     * are checked, so a plugin registered under both logs the event twice.
     */
    private void doRegisterEvent(boolean isRegister, Hashtable<String, String>map) {
        String eventId = getRegisterEventId();
        if (isRegister && !eventId.equals("")) {
            Hashtable<String, InterfaceAnalytics> listAnalytics = AgentManager.getInstance().getAnalyticsPlugins();
            if (listAnalytics.containsKey("Adjust")) {
                InterfaceAnalytics analytics = listAnalytics.get("Adjust");
                if (null != analytics) {
                    String eventToken = getRegisterEventId();
                    analytics.logEvent(eventToken, map);
                }
            }
            if (listAnalytics.containsKey("adjust")) {
                InterfaceAnalytics analytics = listAnalytics.get("adjust");
                if (null != analytics) {
                    String eventToken = getRegisterEventId();
                    analytics.logEvent(eventToken, map);
                }
            }
        }
    }

    /**
     * Only asks React for the user info; the answer comes back through another entry point.
     */
    public void getUserInfo() {
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(getCurrentReactContext(), "AUTH_NATIVE_GET_USER_INFO", params);
    }

    /**
     * Stores the info for setUserInfo before forwarding it; expects doLogin to have set
     * mAuthCallback.
     */
    public void onCheckRealNameSuccess(boolean result, HashMap info) {
        tryCloseView();
        realNameInfo = info;
        mAuthCallback.onRealNameChecked(result, info);
    }

    public HashMap<String,String> getRealNameInfo(){
        return realNameInfo;
    }

    public void tryOpenRealNameView() {
        // As in tryShowComponentView, the thread only posts; here the event is sent before the
        // view is shown, both on the handler's thread.
        new Thread(() -> {
            handler.post(()->{
                WritableMap params = Arguments.createMap();
                ComponentReactEventModule.sendEvent(getCurrentReactContext(), "AUTH_NATIVE_OPEN_REAL_NAME_VIEW", params);
                mComponentView.showComponentView(mActivity);
            });
        }).start();
    }

    /**
     * One-shot timer that fires after the given seconds and runs on the Timer's own thread. The
     * product is a long, so large seconds cannot overflow int; for example, 3,000,000 s is 3e9 ms.
     * A negative value makes schedule throw.
     */
    public void setPlayTimeAndStartTimer(int seconds){
        // Each call makes a new Timer and cancels the one from the call before.
        stopPlayTimeTimer();
        // Runs on the Timer's own thread, so the task reads mIsForeground there and hands the
        // callback to the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // In the foreground the callback runs on the UI thread at once; in the background
                // the flag is set instead, for the caller to check with isNeedAntiAddiction later.
                if (mIsForeground) {
                    mActivity.runOnUiThread(()->{
                        onAntiAddictionCallback();
                    });
                } else {
                    mNeedAntiAddiction = true;
                }

            }
        }, seconds * 1000L);
    }

    // 联动防沉迷
    public void stopPlayTimeTimer() {
        // Timer.cancel drops any scheduled task and can be called again without harm; the field
        // keeps the cancelled Timer.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Forwards the anti-addiction event to the auth callback if one is set.
     */
    public void onAntiAddictionCallback() {
        if (mAuthCallback != null) {
            mAuthCallback.onAntiAddictionCallback();
        }
    }

    public void setForeground(boolean foreground) {
        mIsForeground = foreground;
    }
    public boolean isNeedAntiAddiction() {
        return mNeedAntiAddiction;
    }
    public void setNeedAntiAddiction(boolean needAntiAddiction) {
        mNeedAntiAddiction = needAntiAddiction;
    }

    /**
     * scaledDensity is the display density multiplied by the user's font scale; example: density
     * 3.0 with font scale 1.15 gives 3.45.
     */
    public float getSP(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.scaledDensity;
    }

    /**
     * Starts with all four offsets at 0, then on API 28 and later replaces them with the display
     * cutout's safe insets in pixels. The result is returned as a JSON string.
     */
    public String getSafeOffset(Activity activity) {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("left", 0);
            infoObject.put("bottom", 0);
            infoObject.put("right", 0);
            infoObject.put("top", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getRootWindowInsets returns null until the decor view is attached, so an early call
        // keeps the zeros.
        WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (rootWindowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = rootWindowInsets.getDisplayCutout();
            if (cutout != null) {
                try {
                    infoObject.put("left", cutout.getSafeInsetLeft());
                    infoObject.put("bottom", cutout.getSafeInsetBottom());
                    infoObject.put("right", cutout.getSafeInsetRight());
                    infoObject.put("top", cutout.getSafeInsetTop());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        return infoObject.toString();
    }

    /**
     * Looks up the platform's "status_bar_height" dimen by name; an id of 0 means it was not
     * found, and the method returns 0.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The status bar height comes from mActivity while the insets come from the argument. Each
     * pixel value is converted with pxToDp; example: a top inset of 96 px at density 3.0 becomes
     * 32.
     */
    public String getSafeOffsetAsDP(Activity activity) {
        JSONObject infoObject = null;
        int statusBarHeight = getStatusBarHeight(mActivity);
        String safeOffset = getSafeOffset(activity);

        try {
            infoObject = new JSONObject(safeOffset);
            infoObject.put("statusBarHeight", pxToDp(statusBarHeight));
            infoObject.put("left", pxToDp((int) infoObject.getDouble("left")));
            infoObject.put("bottom", pxToDp((int) infoObject.getDouble("bottom")));
            infoObject.put("right", pxToDp((int) infoObject.getDouble("right")));
            infoObject.put("top", pxToDp((int) infoObject.getDouble("top")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The literal is used only when the offset string could not be parsed.
        return infoObject != null ? infoObject.toString() : "{'left':0,'bottom':0,'right':0,'top':0}";
    }

    /**
     * Joins the dp safe offsets with the font scale density, stored as a string under "sp".
     */
    public String getAdaptiveInfo() {
        String offset = getSafeOffsetAsDP(mActivity);
        float spInfo = getSP(mActivity);
        JSONObject result = null;
        try {
            result = new JSONObject(offset);
            result.put("sp", String.valueOf(spInfo));
        } catch (Exception e) {
            // A failure shows a short toast naming setAdaptiveInfo.
            Toast.makeText(mActivity, "User:setAdaptiveInfo Failed", Toast.LENGTH_SHORT).show();
        }
        return result.toString();
    }

    public boolean getIsShowUser() {
        return mIsShowUser;
    }

    /**
     * Stores the user callback, then on the handler's thread marks the user center as shown, shows
     * the view and tells React to open it.
     */
    public void showUserCenterView(String userInfo, UserActionCallback callback) {
        mUserCallback = callback;
        new Thread(() -> {
            handler.post(()->{
                mIsShowUser = true;
                mComponentView.showComponentView(mActivity);
                WritableMap params = Arguments.createMap();
                ComponentReactEventModule.sendEvent(getCurrentReactContext(), "USER_NATIVE_OPEN_USER_CENTER_VIEW", params);
            });
        }).start();
    }

    public void tryCloseUserView(){
        // Clears the flag and closes the view on the handler's thread, the same thread that set
        // the flag.
        new Thread(() -> {
            handler.post(()->{
                mIsShowUser = false;
                mComponentView.tryCloseView();
            });
        }).start();
    }

    /**
     * Copies every field of the JSON text into a React map as strings, adds "identity" after a
     * real-name check, then sends the map. Any exception, bad JSON included, is swallowed, and
     * then nothing is sent.
     */
    public void setUserInfo(String userInfo) {
        WritableMap params = Arguments.createMap();
        try {
            JSONObject data = new JSONObject(userInfo);
            Iterator iterator = data.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                params.putString(key, data.getString(key));
            }

            HashMap<String, String> safeInfo = getRealNameInfo();
            if (!safeInfo.isEmpty()) params.putString("identity", safeInfo.get("id_card_no"));
            ComponentReactEventModule.sendEvent(getCurrentReactContext(), "USER_NATIVE_INIT_USER_INFO", params);
        } catch (Exception e) {

        }
    }

    public void Logout() {
        // Logs out only the user plugins that report being logged in; the others are left alone.
        for (Map.Entry<String, InterfaceUser> entry : AgentManager.getInstance().getUserPlugins().entrySet()) {
            InterfaceUser user = entry.getValue();
            if (user.isLoggedIn())
                user.logout();
        }
    }

    public void LogoutCallback() {
        // Logs the plugins out before telling the user callback.
        Logout();
        if (mUserCallback != null) {
            mUserCallback.LogoutCallback();
        }
    }

    public void DeletionCallback(String userId) {
        if (mUserCallback != null) {
            mUserCallback.DeletionCallback(userId);
        }
    }

    public void callToLogoutCallback() {
        if (mAuthCallback != null) {
            mAuthCallback.onLogoutSuccessed();
        }
    }

    /**
     * Gives an empty map when there is no IAP plugin, when its lowercased name is one of the two
     * excluded names, or when it does not support the lookup; otherwise the plugin answers.
     */
    public HashMap<String, String> getOrderInfoByOrderId(String orderId) {
        InterfaceIAP iap = AgentManager.getInstance().getIAPPlugin();
        String pay = "";
        if (iap != null) {
            pay = iap.getPluginName().toLowerCase();
        }
        if (iap == null || pay.equals("alipay") || pay.equals("wechat") || !iap.isSupportFunction("getOrderInfoByOrderNo")) {
            return new HashMap<>();
        } else {
            return iap.getOrderInfoByOrderNo(orderId);
        }
    }

    /**
     * Stores the callback, then calls a public no-argument replaceOrder on the plugin through
     * reflection; getMethod also finds inherited public methods.
     */
    public void replaceOrder(String orderId, String jsonStr, IAPActionCallback callback) {
        mIapCallback = callback;
        InterfaceIAP iap = AgentManager.getInstance().getIAPPlugin();
        try {
            iap.getClass().getMethod("replaceOrder").invoke(iap);
        } catch (Exception e) {
            // Any failure, including a missing IAP plugin or method, is reported as
            // PAY_REPLACE_ORDER_FAILED with an empty message.
            replaceOrderFailed(ErrorCode.PAY_REPLACE_ORDER_FAILED, "");
        }
    }

    /**
     * Same call without changing the IAP callback, so the result goes to whichever callback was
     * stored last.
     */
    public void replaceOrder() {
        InterfaceIAP iap = AgentManager.getInstance().getIAPPlugin();
        try {
            iap.getClass().getMethod("replaceOrder").invoke(iap);
        } catch (Exception e) {
            replaceOrderFailed(ErrorCode.PAY_REPLACE_ORDER_FAILED, "");
        }
    }

    public void replaceOrderSuccess() {
        // React is told first, then the IAP callback if one is set.
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(getCurrentReactContext(), "USER_NATIVE_REPLACE_ORDER_SUCCESS", params);
        if (mIapCallback != null)
            mIapCallback.onReplaceOrderSuccess();
    }

    public void replaceOrderFailed(int errorCode, String result) {
        // React receives an empty map; the code and message go only to the IAP callback.
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(getCurrentReactContext(), "USER_NATIVE_REPLACE_ORDER_FAILED", params);
        if (mIapCallback != null)
            mIapCallback.onReplaceOrderFailed(errorCode, result);
    }

    public void openService(String data) {
        // Turns the JSON text into a string table for the service plugin; JSON that cannot be
        // parsed shows a toast and stops.
        Hashtable info = new Hashtable<String, String>();
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            Iterator iterator = json.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                info.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            Toast.makeText(mActivity, "打开客服失败！请确认参数是否正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no service plugin registered, nothing is opened and nothing is shown.
        InterfaceService service = AgentManager.getInstance().getServicePlugin();
        if (service != null) {
            service.start(info);
        }
    }


    public boolean isLogined() {
        return isLogin;
    }


    /**
     * Same parsing as openService, but with no service plugin it opens a support web page inside
     * the React view instead.
     */
    public void tryOpenService(String data) {
        Hashtable info = new Hashtable<String, String>();

        JSONObject json = null;
        try {
            json = new JSONObject(data);
            Iterator iterator = json.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                info.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) {
            Toast.makeText(mActivity, "打开客服失败！请确认参数是否正确", Toast.LENGTH_SHORT).show();
            return;
        }
        InterfaceService service = AgentManager.getInstance().getServicePlugin();
        if (service != null) {
            service.start(info);
        } else {
            // The web page fallback requires a "channel" entry; without it a toast is shown and
            // nothing opens.
            if (!info.containsKey("channel")) {
                Toast.makeText(mActivity, "channel不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            String appId = "";
            if (info.containsKey("appId")) {
                appId = (String) info.get("appId");
            }

            HashMap<String, String> appParams = CoreWrapper.getKmsConfig();
            String serviceUrl = "https://service.example/support/qiyu.html";
            if (serviceUrl.isEmpty() && appParams.containsKey("ServiceUrl")) {
                serviceUrl = appParams.get("ServiceUrl");
            }

            // An appId in the request wins; the config's "AppId" is used only when none was given.
            if (appId.isEmpty() && appParams.containsKey("AppId")) {
                appId = appParams.get("AppId");
            }

            if (appId.isEmpty()) {
                Toast.makeText(mActivity, "appId不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // Values are URL-encoded; a missing userId or userName is appended as the text "null".
            String url = serviceUrl + "?" + "&channel=" + Uri.encode((String) info.get("channel")) + "&userId=" + Uri.encode((String) info.get("userId")) + "&nickname=" + Uri.encode((String) info.get("userName")) + "&appId=" + Uri.encode(appId);
            // The URL is handed to React under "Url" with the AUTH_NATIVE_WEB_SCENE event, after
            // the view is shown on the calling thread.
            WritableMap params = Arguments.createMap();
            params.putString("Url", url);
            mComponentView.showComponentView(mActivity);
            ComponentReactEventModule.sendEvent(getCurrentReactContext(), "AUTH_NATIVE_WEB_SCENE", params);
        }
    }

    public void openWebView(HashMap params) {
        // Without a "url" key nothing happens; the value must be a String for the cast below.
        if (!params.containsKey("url")) {
            return;
        }
        String url = (String) params.get("url");
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("Url", url);

        // Both steps run on the UI thread, so the view is shown before React receives the URL.
        mActivity.runOnUiThread(()->{
            mComponentView.showComponentView(mActivity);
            ComponentReactEventModule.sendEvent(getCurrentReactContext(), "AUTH_NATIVE_WEB_SCENE", writableMap);
        });
    }

    public void openWebView(String url) {

        WritableMap params = Arguments.createMap();
        params.putString("Url", url);
        mActivity.runOnUiThread(() -> {
            mComponentView.showComponentView(mActivity);
            ComponentReactEventModule.sendEvent(getCurrentReactContext(), "AUTH_NATIVE_WEB_SCENE", params);
        });
    }

    /**
     * Starts a separate web view Activity fixed to one orientation; any mode other than 0 or 1
     * starts nothing.
     */
    public void openNativeWebView(String url, int mode) {
        if(mode == 1) { // portrait
            Intent i = new Intent(mActivity, WebViewPortrait.class);
            i.putExtra("url", url);
            mActivity.startActivity(i);
        } else if (mode == 0){ //landscape
            Intent i = new Intent(mActivity, WebViewLandscape.class);
            i.putExtra("url", url);
            mActivity.startActivity(i);
        }

    }

    public void openWebLink(String url) {
        // Nothing checks that an app can handle the link, so startActivity throws
        // ActivityNotFoundException when none can.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(intent);
    }

    public String getPersonalRecommendationType() {
        // Returns "1" when the preference has never been written.
        SharedPreferences prefs = mActivity.getSharedPreferences("KMS_SHARED_PROPERTIES", android.content.Context.MODE_PRIVATE);
        return prefs.getString("personal_ads_type", "1");
    }


    /**
     * Each value is turned into text with toString, so a null value throws before anything is
     * posted.
     */
    public void showNoticeView(HashMap<String, Object> maintenanceInfo) {
        if (mComponentView == null) {
            return;
        }
        WritableMap params = Arguments.createMap();
        for (Map.Entry<String, Object> entry : maintenanceInfo.entrySet()) {
            params.putString(entry.getKey(), entry.getValue().toString());
        }
        new Thread(() -> {
            handler.post(()-> {
                mComponentView.showComponentView(mActivity);
                ComponentReactEventModule.sendEvent(getCurrentReactContext(), "NOTICE_NATIVE_TIP_SHOW", params);
            });
        }).start();
    }

    public void checkUpdate(AppManagerCallback callback) {
        // A null callback keeps the stored one, so a later result still reaches the earlier
        // listener.
        if (callback != null) {
            mAppManagerCallback = callback;
        }
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(getCurrentReactContext(), "APP_MANAGER_NATIVE_CHECK_UPDATE", params);
    }

    /**
     * Forwards the update result to the app manager callback if one is set.
     */
    public void onCheckedUpdate(HashMap<String, String> result) {
        if (mAppManagerCallback != null) {
            mAppManagerCallback.onCheckUpdate(result);
        }
    }

    public void noticeInfoCallback(HashMap<String, Object> data) {
        if (mAppManagerCallback != null) {
            mAppManagerCallback.onNoticeInfoCallBack(data);
        }
    }

    public void downloadWithInstall(String path, String failedUrl, AppManagerCallback callback) {
        // Unlike checkUpdate, a stored callback wins here: the argument is used only when none is
        // stored yet.
        if (mAppManagerCallback == null) {
            mAppManagerCallback = callback;
        }
        // The download is handed to Downloader with the stored callback, not necessarily the one
        // passed in.
        Downloader.getInstance().downloadWithInstall(mActivity, path, failedUrl, mAppManagerCallback);
    }

    public void stopWatchDownload() {
        Downloader.getInstance().stopWatchDownload();
    }

    public void stopWatchNetSpeed() {
        NetSpeed.getInstance().stopWatchNetSpeed();
    }

    public void startWatchNetSpeed(AppManagerCallback callback) {
        // Same rule as downloadWithInstall: a callback stored earlier is kept in place of the one
        // passed in.
        if (mAppManagerCallback == null) {
            mAppManagerCallback = callback;
        }
        NetSpeed.getInstance().startWatchNetSpeed(mActivity, mAppManagerCallback);
    }

    public void doCheckVersionManifest(AppManagerCallback callback) {
        // A non-null callback replaces the stored one before the manifest check starts.
        if (callback != null) {
            mAppManagerCallback = callback;
        }
        NoticeService.getInstance().checkVersionManifest();
    }

    /**
     * Shows only one notice: the first maintenance entry if there is any, otherwise the first
     * notice entry. Nothing happens without an app manager callback.
     */
    public void doShowNoticeView() {
        if (mAppManagerCallback != null) {
            if (!NoticeService.getInstance().getVaildMaintainList().isEmpty()) {
                showNoticeView((HashMap<String, Object>) NoticeService.getInstance().getVaildMaintainList().get(0));
            } else if (!NoticeService.getInstance().getVaildNoticeList().isEmpty()) {
                showNoticeView((HashMap<String, Object>) NoticeService.getInstance().getVaildNoticeList().get(0));
            }
        }
    }

    /**
     * This and the getters below hand straight off to RemoteConfigService.
     */
    public void fetch() {
        RemoteConfigService.getInstance().fetch();
    }

    public void fetch(long seconds) {
        RemoteConfigService.getInstance().fetch(seconds);
    }

    public String getString(String key) {
        return RemoteConfigService.getInstance().getString(key);
    }

    public int getInt(String key) {
        return RemoteConfigService.getInstance().getInt(key);
    }

    public Boolean getBoolean(String key) {
        return RemoteConfigService.getInstance().getBoolean(key);
    }

    public Double getDouble(String key) {
        return RemoteConfigService.getInstance().getDouble(key);
    }

    public JSONObject getJSONObject(String key) {
        return RemoteConfigService.getInstance().getJSONObject(key);
    }

    public Long getLong(String key) {
        return RemoteConfigService.getInstance().getLong(key);
    }

    /**
     * Forwards the user's confirmation of a notice to the app manager callback if one is set.
     */
    public void noticeConfirm() {
        if (mAppManagerCallback != null) {
            mAppManagerCallback.onNoticeConfirmCallback();
        }
    }

    /**
     * Any orientation other than landscape or portrait leaves the field at its earlier value.
     */
    private void initOrientation() {
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        }
    }
    public int getOrientation() {
        return orientation;
    }

    /**
     * Reads the stored "OAID" preference the first time and caches it; an empty value is read
     * again on each call.
     */
    public String getOAID() {
        if(mActivity==null){
            return "";
        }
        if(OAID.isEmpty()){
            SharedPreferences prefs = mActivity.getSharedPreferences("oaid", Context.MODE_PRIVATE);
            OAID = prefs.getString("OAID", "");
        }
        return OAID;
    }

    public void openMarket() {
        // getChannelPlatform never returns null, so the toLowerCase call in openMarket has a
        // string to work on.
        String channel = getChannelPlatform();
        openMarket(channel);
    }

    /**
     * The lowercased channel picks a store URI built from this app's package name. Each intent is
     * checked with resolveActivity, so when no app handles the URI nothing happens, and an unknown
     * channel also does nothing.
     */
    public void openMarket(String channel) {
        if (mActivity == null) {
            return;
        }
        switch (channel.toLowerCase()) {
            case "xiaomi":{
                Uri uri = Uri.parse("mimarket://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "huawei":{
                Uri uri = Uri.parse("appmarket://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "oppo":{
                Uri uri = Uri.parse("oppomarket://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "vivo":{
                Uri uri = Uri.parse("vivomarket://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "meizu":{
                Uri uri = Uri.parse("mzmarket://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "googleplay":{
                Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits resolution to that one store package, so no other market app
                // can take the intent.
                intent.setPackage("com.android.vending");
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "samsung":{
                // This store takes the package name as a path segment instead of a details?id=
                // query.
                Uri uri = Uri.parse("samsungapps://ProductDetail/" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "lenovo":{
                Uri uri = Uri.parse("leappmarket://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "qh360":{
                Uri uri = Uri.parse("360market://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
            case "baidu":{
                // A generic market URI with no package set, so whichever installed app handles the
                // scheme opens it.
                Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
            break;
        }
    }

    public String getAPIStage() {
        // Returns the config's "Stage" value, or "prod" when the config is null or has no such
        // key.
        HashMap<String, String> kmsConfig = CoreWrapper.getKmsConfig();
        if (kmsConfig == null) {
            return "prod";
        }
        if (kmsConfig.containsKey("Stage")) {
            return kmsConfig.get("Stage");
        }
        return "prod";
    }
}
