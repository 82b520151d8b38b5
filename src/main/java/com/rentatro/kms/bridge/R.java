package com.rentatro.kms.bridge;

public final class R {
	private R() {
	}
}
