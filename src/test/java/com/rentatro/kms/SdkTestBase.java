package com.rentatro.kms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.thinkingdata.analytics.TDAnalytics;

import com.belsalix.module.util.ShadowNativeLib;
import com.belsalix.module.util.deviceinfo;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.rentatro.kms.bridge.PluginManager;
import com.rentatro.kms.bridge.ads.AdService;
import com.rentatro.kms.bridge.helpers.SDKWrapper;
import com.rentatro.kms.compliance.ComplianceService;
import com.rentatro.kms.compliance.module.ComplianceReactJavaModule;
import com.rentatro.kms.compliance.logdog.ComplianceAttribute;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.Downloader;
import com.rentatro.kms.component.NetSpeed;
import com.rentatro.kms.component.analytic.AnalyticsController;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.component.logdog.ComponentAttribute;
import com.rentatro.kms.component.module.ComponentReactModule;
import com.rentatro.kms.component.notice.NoticeService;
import com.rentatro.kms.component.pay.PayController;
import com.rentatro.kms.component.remote.config.RemoteConfigService;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.kms.example.HostActivity;
import com.rentatro.kms.logdog.LogdogScheduler;
import com.rentatro.kms.logdog.LogdogService;
import com.rentatro.kms.unity.ui.webview.WebViewBridge;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.PluginWrapper;
import com.rentatro.xsdk.billing.IAPAdapter;
import com.unity3d.player.UnityPlayer;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the SDK from the example's host activity, as Unity does, and reads what comes back to
 * Unity and to the screens. The SDK keeps its state in singletons, which are cleared after each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeLib.class)
public abstract class SdkTestBase {
    private static final Class<?>[] STATEFUL = {PluginManager.class, CoreWrapper.class, ComponentService.class,
            ComplianceService.class, LogdogService.class, NoticeService.class, RemoteConfigService.class,
            AnalyticsService.class, AnalyticsController.class, PayController.class, AdService.class, AgentManager.class,
            PluginWrapper.class, Downloader.class, NetSpeed.class, deviceinfo.class, SDKWrapper.class, WebViewBridge.class,
            ComponentAttribute.Builder.class, ComplianceAttribute.Builder.class, UnityPlayer.class, ReactContext.class,
            TDAnalytics.class};

    protected ActivityController<HostActivity> host;

    /**
     * The SDK log's file writer stops, singletons go, collections are emptied, and the caches of
     * channel, analytics and billing answers are cleared.
     */
    @After
    public void clearSdkState() throws Exception {
        LogdogScheduler scheduler = (LogdogScheduler) getField(LogdogService.getInstance(), "_logdogScheduler");
        if (scheduler != null) {
            scheduler.stopLogging();
        }
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (field.getType() == type && !Modifier.isFinal(field.getModifiers())) {
                    field.set(null, null);
                }
            }
        }
        setStatic(PluginWrapper.class, "sAppChannel", null);
        setStatic(TDAnalytics.class, "sDefault", null);
        IAPAdapter.answerPaidForTests(false);
    }

    private static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The host activity starts the SDK; the compliance screen waits for the player.
     */
    protected HostActivity launch() {
        host = Robolectric.buildActivity(HostActivity.class).setup();
        return host.get();
    }

    /**
     * Launches and agrees on the compliance screen, which then closes: the bridge plugins are
     * ready.
     */
    protected HostActivity start() {
        launch();
        compliance().preLaunchSuccessed();
        compliance().tryCloseView();
        waitFor("the compliance screen to close", () -> !componentViewShown());
        return host.get();
    }

    /**
     * Whether a React screen is over the host's content; after start() only the component's can be.
     */
    protected boolean componentViewShown() {
        return contentChild(ReactRootView.class) != null;
    }

    /**
     * The first view of this type added over the host activity's content, or null.
     */
    protected <T extends View> T contentChild(Class<T> type) {
        ViewGroup content = host.get().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    protected static ComplianceReactJavaModule compliance() {
        return (ComplianceReactJavaModule) ComplianceService.getInstance().getCurrentReactContext()
                .getNativeModule("ComplianceReactNativeModule");
    }

    protected static ComponentReactModule component() {
        return (ComponentReactModule) ComponentService.getInstance().getCurrentReactContext()
                .getNativeModule("ComponentReactModule");
    }

    protected static ReadableMap map(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, Object> values = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, object.get(key));
        }
        return Arguments.makeNativeMap(values);
    }

    /**
     * The KMS content server: the files of a folder, on the address the appManager params name.
     * Each request's path is kept.
     */
    protected static HttpServer serveContent(String folder, List<String> requests) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            Path file = Paths.get(folder, exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Calls as Unity does, from a thread of its own, while the main looper runs the work handed
     * to the UI thread.
     */
    protected static <T> T fromUnityThread(Callable<T> call) throws Exception {
        Future<T> result = Executors.newSingleThreadExecutor().submit(call);
        waitFor("Unity's call", result::isDone);
        return result.get();
    }

    /**
     * Runs the main looper until the condition holds, for results that threads, timers and HTTP
     * calls deliver; fails when a minute has passed without it.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.nanoTime() + Duration.ofMinutes(1).toNanos();
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                if (condition.call()) {
                    return;
                }
                if (System.nanoTime() > end) {
                    fail("Waited a minute for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper while real time passes, only for checks that something does not
     * happen.
     */
    protected static void settle(long millis) {
        long end = System.nanoTime() + millis * 1_000_000;
        try {
            do {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            } while (System.nanoTime() < end);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The messages sent to a method of the KMSManager object, oldest first.
     */
    protected static List<JSONObject> unity(String method) throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        String prefix = "KMSManager." + method + "(";
        for (String line : UnityPlayer.sentMessages) {
            if (line.startsWith(prefix)) {
                messages.add(new JSONObject(line.substring(prefix.length(), line.length() - 1)));
            }
        }
        return messages;
    }

    protected static JSONObject lastUnity(String method) throws Exception {
        List<JSONObject> messages = unity(method);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * The params of each event emitted to the screens under this name, oldest first.
     */
    protected static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> params = new ArrayList<>();
        for (String line : ReactContext.emittedEvents) {
            if (line.startsWith(name + " ")) {
                params.add(new JSONObject(line.substring(name.length() + 1)));
            }
        }
        return params;
    }

    protected static JSONObject lastEvent(String name) throws Exception {
        List<JSONObject> params = events(name);
        return params.get(params.size() - 1);
    }

    /**
     * The records the ThinkingData stand-in sent for an event or user operation.
     */
    protected static List<JSONObject> analytics(String eventOrType) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : TDAnalytics.sentRecords) {
            if (eventOrType.equals(record.optString("event")) || eventOrType.equals(record.getString("type"))) {
                records.add(record);
            }
        }
        return records;
    }
}
