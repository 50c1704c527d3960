package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app-event logger (an analytics service): accepts and drops.
 */
public class AppEventsLogger {

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
