package com.rentatro.kms.logdog;

public  final class R {

    private R() {

    }
}
