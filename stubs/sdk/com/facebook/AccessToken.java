package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt here).
 * The current token lives in memory; setting a different one tells the live AccessTokenTrackers.
 */
public final class AccessToken {
	private static AccessToken current;

	private final String token;
	private final Collection<String> permissions;

	public AccessToken(Collection<String> permissions) {
		this.token = UUID.randomUUID().toString();
		this.permissions = new ArrayList<String>(permissions);
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old;
		synchronized (AccessToken.class) {
			old = current;
			current = token;
		}
		if (old != token) {
			AccessTokenTracker.changed(old, token);
		}
	}

	static synchronized void reset() {
		current = null;
		AccessTokenTracker.stopAll();
	}

	@Override
	public String toString() {
		return "{AccessToken token:" + token + " permissions:" + permissions + "}";
	}
}
