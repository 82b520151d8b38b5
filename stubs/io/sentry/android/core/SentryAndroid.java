package io.sentry.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

/**
 * Stand-in for Sentry's Android entry point, which the registries serve only as an AAR: it hands
 * on to Sentry.init of the real io.sentry:sentry library. As the Android SDK does, it names the
 * release after the app's package and version and starts a session, the app being in the
 * foreground.
 */
public final class SentryAndroid {
    public static void init(Context context, Sentry.OptionsConfiguration<SentryOptions> configuration) {
        Sentry.init(options -> {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                options.setRelease(info.packageName + "@" + info.versionName + "+" + info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                options.setRelease(context.getPackageName());
            }
            configuration.configure(options);
        });
        Sentry.startSession();
    }
}
