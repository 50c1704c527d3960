package com.igaworks;

import android.app.Activity;

/**
 * Stand-in for the IGAWorks session tracking (an ad service, not rebuilt here): accepts and drops.
 */
public class IgawCommon {

	public static void startSession(Activity activity) {
	}

	public static void endSession() {
	}
}
