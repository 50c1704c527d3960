package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Stand-in for the AdPOPcorn settings reader (an ad service, not rebuilt here): what the reward
 * manager e_2 starts with. Each value is "" when there is none.
 */
public class a {

	/** Default user serial: the device's ANDROID_ID. */
	public static String b(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** App (media) key: the manifest's meta-data igaworks_app_key. */
	public static String c(Context context) {
		return metaData(context, "igaworks_app_key");
	}

	/** Market: the manifest's meta-data igaworks_market_info. */
	public static String d(Context context) {
		return metaData(context, "igaworks_market_info");
	}

	/** The advertising id that DeviceIDManger made earlier. */
	public static String f(Context context) {
		return context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE).getString("adpopcorn_sdk_adid", "");
	}

	private static String metaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
