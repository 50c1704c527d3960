package com.ixdatro.simkoong3.utils;

import android.util.Log;

/**
 * The app's one log call.
 */
public class LogFunc {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
