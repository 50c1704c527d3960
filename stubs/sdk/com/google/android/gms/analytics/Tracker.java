package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (an analytics service): accepts and drops.
 */
public class Tracker {

	Tracker() {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}
}
