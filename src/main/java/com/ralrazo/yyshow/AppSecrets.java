/*
 * Loads a native library when the class is first used and exposes its setup call and a lookup of
 * the network client's signing secret.
 */
package com.ralrazo.yyshow;

import android.content.Context;

public class AppSecrets {
	static {
		System.loadLibrary("AppSecrets");
	}
	public native static boolean initialize(Context context);

	public native static String getAppSecretForNetClient();
}
