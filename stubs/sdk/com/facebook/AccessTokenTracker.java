package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's token tracker (sign-in service, not rebuilt here).
 * A tracker hears of every change of the current token from its construction until stopTracking.
 * Changes come from the login, which runs on the main looper, as the SDK's broadcasts do.
 */
public abstract class AccessTokenTracker {
	private static final List<AccessTokenTracker> live = new ArrayList<AccessTokenTracker>();

	public AccessTokenTracker() {
		synchronized (live) {
			live.add(this);
		}
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
		synchronized (live) {
			live.remove(this);
		}
	}

	static void changed(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		List<AccessTokenTracker> trackers;
		synchronized (live) {
			trackers = new ArrayList<AccessTokenTracker>(live);
		}
		for (AccessTokenTracker tracker : trackers) {
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
		}
	}

	static void stopAll() {
		synchronized (live) {
			live.clear();
		}
	}
}
