/*
 * Keeps three share-related values in the private preferences file "Share": the ints set and
 * count, and a time string. One instance is created by init or getInstance and then reused. Each
 * setter commits immediately through the shared Editor.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreference {

	public static final String MEMBER_NAME = "Share";
	public static final String Set = "set";
	public static final String Count = "count";
	public static final String Time = "time";

	private static SharePreference sInstance = null;

	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	private SharePreference(Context context) {
		mPreferences = context.getSharedPreferences(
				SharePreference.MEMBER_NAME, Context.MODE_PRIVATE);

		mEditor = mPreferences.edit();

	}

	public static void init(Context context) {
		if (sInstance == null)
			sInstance = new SharePreference(context);
	}

	public static synchronized SharePreference getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharePreference(context);
		}
		return sInstance;
	}

	/**
	 * Clears all three keys, so getSet and getCount read 0 and getTime reads "" afterwards.
	 */
	public void reset() {
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * The time is stored exactly as given; no parsing or format check happens here.
	 */
	public void setTime(String time) {
		mEditor.putString(Time, time);
		mEditor.commit();
	}

	public String getTime() {
		return mPreferences.getString(Time, "");
	}

	public void setSet(int set) {
		mEditor.putInt(Set, set);
		mEditor.commit();
	}

	public int getSet() {
		return mPreferences.getInt(Set, 0);
	}

	/**
	 * Replaces the stored value rather than adding to it. For example, to raise a stored 3 by one,
	 * getCount must be read and 4 written back.
	 */
	public void setCount(int count) {
		mEditor.putInt(Count, count);
		mEditor.commit();
	}

	public int getCount() {
		return mPreferences.getInt(Count, 0);
	}
}
