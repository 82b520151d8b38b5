package com.rentatro.xsdk.sentry;

public final class R {
    private R() {
    }
}
