package com.nextapps.naswall;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the NASWall offer wall (an ad service, not rebuilt here): opens nothing and rewards
 * nothing.
 */
public class NASWall {

	public static void init(Activity activity, boolean testMode) {
	}

	public static void open(Activity activity, String userId) {
		Log.i("NASWall", "offer wall not opened for " + userId);
	}
}
