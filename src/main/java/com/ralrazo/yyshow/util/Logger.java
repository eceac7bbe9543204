/*
 * Forwards error, info and debug messages to android.util.Log only while Config.Debug is true.
 */
package com.ralrazo.yyshow.util;

import android.util.Log;

import com.ralrazo.yyshow.config.Config;

public class Logger {

	public static void e(String TAG, String msg) {
		if (Config.Debug) {
			Log.e(TAG, msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (Config.Debug) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (Config.Debug) {
			Log.d(TAG, msg);
		}
	}

}
