/*
 * Persists a single string under "isboastlist" in the private preferences file "Boast". It uses
 * one lazily created shared instance, and the setter commits immediately.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserBoastPreference {
	public static final String MEMBER_NAME = "Boast";
	/**
	 * Despite the name, this key holds a String, not a boolean.
	 */
	public static final String isBoastList = "isboastlist";

	private static UserBoastPreference sInstance = null;

	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	private UserBoastPreference(Context context) {
		mPreferences = context.getSharedPreferences(
				UserBoastPreference.MEMBER_NAME, Context.MODE_PRIVATE);

		mEditor = mPreferences.edit();

	}

	public static void init(Context context) {
		if (sInstance == null)
			sInstance = new UserBoastPreference(context);
	}

	public static synchronized UserBoastPreference getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserBoastPreference(context);
		}
		return sInstance;
	}

	public void reset() {
		mEditor.clear();
		mEditor.commit();
	}

	public void setisBoastList(String list) {
		mEditor.putString(isBoastList, list);
		mEditor.commit();
	}

	public String getisBoastList() {
		// Unlike the other preference classes here, the fallback is null rather than "". Callers
		// get null both when no list was ever stored and after reset.
		return mPreferences.getString(isBoastList, null);
	}

}
