package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the IGAWorks device id lookup (an ad service, not rebuilt here): the advertising id
 * is made here once (a random UUID), kept in the preferences file "adpopcorn_parameter" under
 * "adpopcorn_sdk_adid", and handed to the listener at once.
 */
public class DeviceIDManger {
	private static final DeviceIDManger instance = new DeviceIDManger();

	public interface AdIdListener {
		void onAdId(String adId);
	}

	public static DeviceIDManger getInstance(Context context) {
		return instance;
	}

	public void getAndroidADID(Context context, AdIdListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		String adId = prefs.getString("adpopcorn_sdk_adid", null);
		if (adId == null) {
			adId = UUID.randomUUID().toString();
			prefs.edit().putString("adpopcorn_sdk_adid", adId).commit();
		}
		listener.onAdId(adId);
	}
}
