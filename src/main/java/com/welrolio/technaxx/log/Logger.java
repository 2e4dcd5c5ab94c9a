/*
 * Forwards each call to the matching android.util.Log level with the tag prefixed by "App_", but
 * only while AppState.isTestHost is true; otherwise every call does nothing.
 */
package com.welrolio.technaxx.log;

import android.util.Log;

import com.welrolio.technaxx.AppState;

public class Logger {

	public static void logVerbose(String tag, String log) {
		if (AppState.isTestHost) {
			Log.v("App_" + tag, log);
		}
	}

	public static void logDebug(String tag, String log) {
		if (AppState.isTestHost) {
			Log.d("App_" + tag, log);
		}
	}

	public static void logInfo(String tag, String log) {
		if (AppState.isTestHost) {
			Log.i("App_" + tag, log);
		}
	}

	public static void logError(String tag, String log) {
		if (AppState.isTestHost) {
			Log.e("App_" + tag, log);
		}
	}

}
