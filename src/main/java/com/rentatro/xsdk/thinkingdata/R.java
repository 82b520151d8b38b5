package com.rentatro.xsdk.thinkingdata;

public final class R {
	private R() {

	}

	public static final class array {
		private array() {

		}

		public static int TDDisPresetProperties = 0x7f030000;
	}
}
