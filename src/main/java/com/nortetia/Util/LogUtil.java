/*
 * Writes error logs under one fixed tag. A static flag, which starts on and can be switched with
 * setDebugMode, decides whether anything is written.
 */
package com.nortetia.Util;

import android.util.Log;

/**
 * 日志，发布时关闭
 */
public class LogUtil {

	private static final String TAG = "nortetia";
	private static boolean debugMode = true;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void e(String msg) {
		if (debugMode) {
			Log.e(TAG, msg);
		}
	}
}
