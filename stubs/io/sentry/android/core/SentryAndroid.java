package io.sentry.android.core;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

/**
 * Stand-in for Sentry's Android entry point, which the registries serve only as an AAR: it hands
 * on to Sentry.init of the real io.sentry:sentry library.
 */
public final class SentryAndroid {
    public static void init(Context context, Sentry.OptionsConfiguration<SentryOptions> configuration) {
        Sentry.init(configuration);
    }
}
