package com.android.upay.util;

import android.util.Log;

/** The UPay SDK's log: lines go to logcat only once UserPlugin.enableLog(true) has run. */
public class Logger {

	private static final String TAG = "UPay";
	private static boolean isDebug = false;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}
}
