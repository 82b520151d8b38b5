/*
 * Drives the SDK end to end inside a Robolectric test. run sets up the fake device (channel
 * metadata, SIM number and Android id), launches HostActivity with the logdog extra, then reads
 * the script one line at a time. runLine dispatches on a line's first word and finds the target by
 * reflection: bridgeClass for Unity, the React contexts of ComponentService and ComplianceService
 * for js, and a WebView's JavaScript interface for page. Unity and page calls run on the single
 * mCallerThread while the main looper is pumped. After every line, settle lets time pass and
 * report prints whatever appeared.
 */
package com.rentatro.kms.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsalix.module.util.ShadowNativeLib;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.rentatro.kms.compliance.ComplianceService;
import com.rentatro.kms.component.ComponentService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the SDK as its Unity host would, under Robolectric, and runs a script of the calls that
 * Unity and the React Native screens make:
 * <pre>
 *   unity &lt;Class&gt; &lt;method&gt; [arguments]    a bridge call, as C# CallStatic makes it
 *   unity new &lt;Class&gt; [arguments]         a bridge object, as C# new AndroidJavaObject makes it
 *   js &lt;Module&gt; &lt;method&gt; [arguments]       a screen's call of a native module method
 *   page &lt;interface&gt; &lt;method&gt; [arguments] a web page's call of a JavaScript interface
 *   click positive|negative|neutral       a button of the dialog on screen
 *   host pause|resume|stop|restart|destroy the host activity's lifecycle
 *   idle [ms]                             runs the main looper and waits (500 ms by default)
 * </pre>
 * Arguments are JSON values or bare words; "$" stands for the last value returned. Run with
 * {@code mvn -q test -Dtest=HostExample -Dscript=example/sample.script}, adding -Dchannel=xiaomi
 * for a channel build, -Dlogdog=true for the SDK log (the enableLogdog launch extra), and
 * -Dphone=NUMBER or -DandroidId=ID for another device's SIM card number or Android id (empty for
 * none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeLib.class)
public class HostExample {
    /**
     * Unity calls into these packages only.
     */
    private static final String[] BRIDGE_PACKAGES = {"com.rentatro.kms.bridge.helpers.",
            "com.rentatro.kms.bridge.", "com.rentatro.kms.unity.ui.webview.", "com.norlenor.webview.",
            "com.rentatro.kms.component."};

    /**
     * The controller that launched the host: lifecycle steps go through it, and report reads the
     * activities it started.
     */
    private ActivityController<HostActivity> mHost;
    /**
     * One object per class: a second "unity new" of the same class replaces the first. invoke uses
     * the stored object as the receiver of that class's instance methods.
     */
    private final Map<Class<?>, Object> mBridgeObjects = new HashMap<>();
    /**
     * Remembered so that report prints a dialog only once, although getLatestAlertDialog keeps
     * returning it.
     */
    private Object mLastDialog;
    /**
     * Null until a call returns a value; this is the text that a later "$" is replaced with.
     */
    private String mLastResult;
    /**
     * Count of Rentatro_LOG entries already printed, since getLogsForTag returns the whole log
     * every time.
     */
    private int mLogdogLines;
    /**
     * One thread, so Unity and page calls run one after another, off the main thread, as they
     * would in the real app.
     */
    private final ExecutorService mCallerThread = Executors.newSingleThreadExecutor();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String channel = System.getProperty("channel");
        if (channel != null) {
            // Puts the -Dchannel value into the package's APP_CHANNEL meta-data, as a channel
            // build would carry it.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("APP_CHANNEL", channel);
        }
        String phone = System.getProperty("phone", "13800138000");
        // An empty -Dphone gives a null line number, i.e. a device with no readable SIM number.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(phone.isEmpty() ? null : phone);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("androidId", "5f3a9c1e2b7d4086"));
        Intent launch = new Intent(app, HostActivity.class);
        // The extra is the string "true" or "false", not a boolean.
        launch.putExtra("enableLogdog", System.getProperty("logdog", "false"));
        // setup() takes the activity through create, start and resume, so PluginManager has the
        // activity before the first script line.
        mHost = Robolectric.buildActivity(HostActivity.class, launch).setup();
        // Lets the startup work the SDK posts or starts on threads run before the first report.
        settle(200);
        report();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script", "example/sample.script")));
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Echoes the line as it was written, before "$" is replaced.
            System.out.println("\n> " + line);
            try {
                runLine(line);
            } catch (Exception e) {
                // InvocationTargetException is unwrapped to show the SDK's own exception. A
                // failing line is printed and the script goes on.
                System.out.println("! " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            // Runs after failing lines too, so a dialog or toast a failed call left behind is
            // still reported.
            settle(100);
            report();
        }
    }

    private void runLine(String line) throws Exception {
        if (mLastResult != null) {
            // Only a "$" preceded by a blank is replaced, including one inside a JSON string. For
            // example, "unity WebView load $" after "= 3" becomes "unity WebView load 3".
            line = line.replace(" $", " " + mLastResult);
        }
        // The limit of 4 keeps every argument in words[3] unsplit: "js Mod m {\"a\": 1} x" gives
        // rest "{\"a\": 1} x". Lines with fewer words leave rest empty.
        String[] words = line.split("\\s+", 4);
        String rest = words.length > 3 ? words[3] : "";
        switch (words[0]) {
            case "unity":
                if (words[1].equals("new")) {
                    Class<?> type = bridgeClass(words[2]);
                    // Built on the caller thread, like an AndroidJavaObject, and stored under its
                    // class.
                    mBridgeObjects.put(type, onCallerThread(() -> construct(type, parseArguments(rest))));
                } else {
                    Class<?> type = bridgeClass(words[1]);
                    // The class itself is the target, so invoke can choose a static method, the
                    // stored object or getInstance().
                    print(onCallerThread(() -> invoke(type, words[2], parseArguments(rest))));
                }
                break;
            case "js":
                // Native module methods run straight on the test's main thread, not on
                // mCallerThread.
                print(invoke(nativeModule(words[1]), words[2], parseArguments(rest)));
                break;
            case "page":
                Object pageInterface = javascriptInterface(words[1]);
                print(onCallerThread(() -> invoke(pageInterface, words[2], parseArguments(rest))));
                break;
            case "click":
                // Clicks the latest dialog. Any word other than positive or negative presses the
                // neutral button.
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                dialog.getButton(words[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : words[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
                break;
            case "host":
                lifecycle(words[1]);
                break;
            case "idle":
                // A bare "idle" waits 500 ms.
                settle(words.length > 1 ? Long.parseLong(words[1]) : 500);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private void lifecycle(String step) {
        switch (step) {
            case "pause": mHost.pause(); break;
            case "resume": mHost.resume(); break;
            case "stop": mHost.stop(); break;
            case "restart": mHost.restart(); break;
            case "destroy": mHost.destroy(); break;
            default: throw new IllegalArgumentException("unknown lifecycle step " + step);
        }
    }

    /**
     * Unity calls from its own thread, and a page from the web view's: the main looper runs
     * meanwhile, for the work they hand to the UI thread.
     */
    private Object onCallerThread(Callable<Object> call) throws Exception {
        // The call runs on the caller thread while this thread keeps the main looper going. A call
        // that waits for work it posted to the UI thread therefore completes instead of blocking
        // forever.
        Future<Object> result = mCallerThread.submit(call);
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Polls every 5 ms and runs whatever the call has posted in between.
            Thread.sleep(5);
        }
        try {
            return result.get();
        } catch (ExecutionException e) {
            // The cause is rethrown, so run prints the SDK's exception. A cause that is an Error
            // stays wrapped.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * Runs the main looper while real time passes, so that posted work, background threads and
     * Robolectric's clock all move on.
     */
    private static void settle(long millis) throws InterruptedException {
        // The loop runs at least once, so even "idle 0" advances the looper by 10 ms.
        long end = System.nanoTime() + millis * 1_000_000;
        do {
            // Each round moves Robolectric's clock by 10 ms and also sleeps 10 ms of real time, so
            // delayed posts and real threads advance together. For example, settle(100) takes
            // about ten rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.nanoTime() < end);
    }

    /**
     * Prints what the line left on the screen: started activities, toasts and a new dialog.
     */
    private void report() {
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedActivity call removes one intent. The loop drains the activity's
        // queue first, then the application's, until both are empty.
        for (Intent intent; (intent = shadowOf(mHost.get()).getNextStartedActivity()) != null
                || (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("[Android] started " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[Android] toast " + ShadowToast.getTextOfLatestToast());
            // Reset so the same toast isn't printed again after the next line.
            ShadowToast.reset();
        }
        List<ShadowLog.LogItem> logdog = ShadowLog.getLogsForTag("Rentatro_LOG");
        // Prints only the entries added since the last report.
        for (; mLogdogLines < logdog.size(); mLogdogLines++) {
            System.out.println("[logcat] " + logdog.get(mLogdogLines).msg);
        }
        Object dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compared by identity: only a dialog other than the one last reported is printed.
        if (dialog != null && dialog != mLastDialog) {
            mLastDialog = dialog;
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            System.out.println("[Android] dialog \"" + shadow.getTitle() + "\" \"" + shadow.getMessage() + "\"");
        }
    }

    /**
     * A "$" in a later line stands for the last value returned, such as a web view handle.
     */
    private void print(Object result) {
        // Void methods return NO_RESULT, so nothing prints and "$" keeps its value. A null result
        // prints "= null" and makes "$" the text "null".
        if (result != NO_RESULT) {
            mLastResult = String.valueOf(result);
            System.out.println("= " + result);
        }
    }

    /**
     * A sentinel that can't equal any returned value, including null.
     */
    private static final Object NO_RESULT = new Object();

    private static Class<?> bridgeClass(String name) throws ClassNotFoundException {
        for (String bridgePackage : BRIDGE_PACKAGES) {
            // A full name is taken as written only when the class sits directly in one of the
            // packages. "com.rentatro.kms.bridge.helpers.X" matches the first entry, but a deeper
            // subpackage doesn't.
            if (name.startsWith(bridgePackage) && name.indexOf('.', bridgePackage.length()) < 0) {
                return Class.forName(name);
            }
        }
        // Short names are tried in array order, so a class in bridge.helpers is found before one
        // of the same name in bridge.
        for (String bridgePackage : BRIDGE_PACKAGES) {
            try {
                return Class.forName(bridgePackage + name);
            } catch (ClassNotFoundException ignored) {
                // tried in the next package
            }
        }
        throw new ClassNotFoundException(name + " is not a bridge class");
    }

    private static NativeModule nativeModule(String name) {
        // ComponentService's context is searched first. A null context is skipped, and the first
        // module found wins.
        for (ReactContext context : new ReactContext[]{ComponentService.getInstance().getCurrentReactContext(),
                ComplianceService.getInstance().getCurrentReactContext()}) {
            NativeModule module = context == null ? null : context.getNativeModule(name);
            if (module != null) {
                return module;
            }
        }
        throw new IllegalArgumentException("no native module " + name);
    }

    private Object javascriptInterface(String name) {
        // A breadth-first walk of the view tree: children are appended to the list while the loop
        // is still reading it.
        List<View> views = new ArrayList<>();
        views.add(mHost.get().getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof WebView && shadowOf((WebView) view).getJavascriptInterface(name) != null) {
                // Returns the first WebView that holds an interface under this name.
                return shadowOf((WebView) view).getJavascriptInterface(name);
            }
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    views.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        throw new IllegalArgumentException("no page interface " + name);
    }

    /**
     * Static methods are called on the class, others on the bridge object made with "unity new",
     * or else on the class's getInstance(), as C# reaches a singleton.
     */
    private Object invoke(Object target, String name, List<Object> arguments) throws Exception {
        // Unity passes a Class, while js and page pass the object itself.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            // Only methods declared on the class itself are tried, not inherited ones. The first
            // one with the name whose parameters fit the arguments wins, and getDeclaredMethods
            // returns them in no fixed order.
            Object[] values = method.getName().equals(name) ? convert(method.getParameterTypes(), arguments) : null;
            if (values == null) {
                continue;
            }
            Object receiver = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                // For a js or page target, the object itself is the receiver.
                receiver = target instanceof Class ? mBridgeObjects.get(type) : target;
                if (receiver == null) {
                    // getInstance must be public and static; otherwise getMethod throws
                    // NoSuchMethodException.
                    receiver = type.getMethod("getInstance").invoke(null);
                }
            }
            // Lets private methods be called too.
            method.setAccessible(true);
            Object result = method.invoke(receiver, values);
            return method.getReturnType() == void.class ? NO_RESULT : result;
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " for " + arguments);
    }

    private static Object construct(Class<?> type, List<Object> arguments) throws Exception {
        // Only public constructors are tried; the first whose parameters fit is used.
        for (Constructor<?> constructor : type.getConstructors()) {
            Object[] values = convert(constructor.getParameterTypes(), arguments);
            if (values != null) {
                return constructor.newInstance(values);
            }
        }
        throw new NoSuchMethodException("new " + type.getSimpleName() + " for " + arguments);
    }

    /**
     * Converts the script's arguments to the parameter types, or gives null when they don't fit.
     * A Callback parameter takes no argument: it prints what the native code calls back.
     */
    private static Object[] convert(Class<?>[] types, List<Object> arguments) {
        Object[] values = new Object[types.length];
        int next = 0;
        try {
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    // A Callback parameter uses up no script argument. For example, m(String,
                    // Callback) called with "a" gets ["a", this printer].
                    values[i] = (Callback) args -> System.out.println("[JS callback] " + new JSONArray(List.of(args)));
                    continue;
                }
                // Too few arguments for the parameters means this method doesn't fit.
                if (next >= arguments.size()) {
                    return null;
                }
                values[i] = convert(types[i], arguments.get(next++));
            }
        } catch (RuntimeException e) {
            // A failed parse or cast marks a mismatch, so the caller goes on to the next method.
            return null;
        }
        // Leftover arguments also mean a mismatch: two arguments don't fit a single parameter.
        return next == arguments.size() ? values : null;
    }

    private static Object convert(Class<?> type, Object value) {
        String text = String.valueOf(value);
        // A JSON null becomes a null String. A bare word or number is passed as its text.
        if (type == String.class) return value == JSONObject.NULL ? null : text;
        // Parsed as a double, then truncated: "3.9" gives 3 and "1e3" gives 1000.
        if (type == int.class || type == Integer.class) return (int) Double.parseDouble(text);
        if (type == long.class || type == Long.class) return (long) Double.parseDouble(text);
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == boolean.class || type == Boolean.class) {
            // Only the exact words true and false are accepted, so "yes" is a mismatch rather than
            // false.
            if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException(text);
            return Boolean.parseBoolean(text);
        }
        // A value that isn't a JSON object fails the cast, which counts as a mismatch.
        if (type == ReadableMap.class) return Arguments.makeNativeMap(toMap((JSONObject) value));
        if (type == ReadableArray.class) return Arguments.makeNativeArray(toList((JSONArray) value));
        // Any other parameter type never fits.
        throw new IllegalArgumentException(type.getName());
    }

    /**
     * JavaScript numbers reach native maps as doubles.
     */
    private static Object toJava(Object value) {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) return toList((JSONArray) value);
        // For example, {"n": 1} reaches the native map as n = 1.0.
        if (value instanceof Number) return ((Number) value).doubleValue();
        // JSON null becomes Java null; strings and booleans pass unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJava(json.opt(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray json) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(toJava(json.opt(i)));
        }
        return list;
    }

    /**
     * JSON objects, arrays and strings, and bare words up to the next blank.
     */
    static List<Object> parseArguments(String text) {
        List<Object> arguments = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '{' || c == '[' || c == '"') {
                int end = endOfJson(text, i);
                try {
                    // A quoted value gives its unquoted string, so "a b" becomes one argument: a
                    // b.
                    arguments.add(new JSONTokener(text.substring(i, end)).nextValue());
                    i = end;
                } catch (JSONException e) {
                    // Text that isn't JSON, as Unity may pass it, is one argument.
                    arguments.add(text.substring(i));
                    i = text.length();
                }
            } else {
                int end = i;
                while (end < text.length() && !Character.isWhitespace(text.charAt(end))) end++;
                arguments.add(text.substring(i, end));
                i = end;
            }
        }
        return arguments;
    }

    private static int endOfJson(String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                // Skips the escaped character, so \" doesn't end the string.
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            }
            // Checked after every character. A value starting with a quote stays open until its
            // closing quote, so for "a b" x it returns 5, and for {"a":[1]} it returns 9.
            if (depth == 0 && !inString) {
                return i + 1;
            }
        }
        // An unbalanced value gives back start, so the substring is empty.
        return start;
    }
}
