package com.rentatro.xsdk;

public final class R {

    private R() {
    }
}
