package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (sign-in service, not rebuilt here).
 * Initializing for another application (a new process, or a new test) starts with no login.
 */
public final class FacebookSdk {
	private static Context applicationContext;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		Context app = context.getApplicationContext();
		if (app != applicationContext) {
			applicationContext = app;
			AccessToken.reset();
		}
	}
}
