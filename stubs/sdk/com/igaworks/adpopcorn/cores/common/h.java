package com.igaworks.adpopcorn.cores.common;

import android.util.Log;

/**
 * Stand-in for the AdPOPcorn logger (an ad service, not rebuilt here). Level 0 logs as an error.
 */
public class h {

	public void a(String tag, String msg, int level) {
		Log.println(level < Log.VERBOSE ? Log.ERROR : level, tag, msg);
	}

	public void a(String tag, StackTraceElement[] stackTrace, String msg, int level) {
		a(tag, (stackTrace.length > 0 ? stackTrace[0] + ": " : "") + msg, level);
	}
}
