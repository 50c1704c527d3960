package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's activity-result router (sign-in service, not rebuilt here).
 * The stand-in login runs no login screen, so no activity result belongs to it: LoginManager
 * delivers to its registered callback directly.
 */
public class CallbackManager {

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/** Returns whether the result was a login result; never, here. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
