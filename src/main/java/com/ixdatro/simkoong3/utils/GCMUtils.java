package com.ixdatro.simkoong3.utils;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.ixdatro.simkoong3.configs.Configs;

/**
 * Push registration: registers with GCM when no registration id is stored yet. The id then arrives
 * in GCMIntentService.onRegistered, which stores it as the push token.
 */
public class GCMUtils {

	private static final String TAG = "GCMUtils";

	public static void initGCM(Context context) {
		String regId = GCMRegistrar.getRegistrationId(context);
		if ("".equals(regId)) {
			GCMRegistrar.register(context, Configs.SENDER_ID);
		} else {
			LogFunc.e(TAG, "registered : " + regId);
		}
	}
}
