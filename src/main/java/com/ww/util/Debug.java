/*
 * Writes debug, error and info messages under the tag "talvetro"; every call does nothing while
 * the mutable IS_LOG flag is false.
 */
package com.ww.util;

import android.util.Log;

/**
 * log日志打印
 *
 */
public class Debug {

	public static final String LOG_TAG = "talvetro";
	public static boolean IS_LOG = true;

	public static void logDebug(String s) {
		if (IS_LOG)
			Log.d(LOG_TAG, s);
	}

	public static void logError(String s) {
		if (IS_LOG)
			Log.e(LOG_TAG, s);
	}

	public static void logInfo(String s) {
		if (IS_LOG)
			Log.i(LOG_TAG, s);
	}

}
