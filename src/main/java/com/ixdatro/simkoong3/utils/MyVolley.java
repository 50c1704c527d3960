package com.ixdatro.simkoong3.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app, which MyClient sends through.
 */
public class MyVolley {

	private static RequestQueue sRequestQueue = null;

	/**
	 * Called on every resume of several screens: the queue is made once, on the application
	 * context, and kept.
	 */
	public static synchronized void init(Context context) {
		if (sRequestQueue == null)
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized RequestQueue getRequestQueue() {
		if (sRequestQueue == null)
			throw new IllegalStateException("MyVolley.init was not called");
		return sRequestQueue;
	}
}
