/*
 * Holds one user id and an int count in the private preferences file "Assessment". The instance is
 * created by the first init or getInstance call and then shared. Each setter commits at once
 * through one Editor.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserAssessmentPreference {

	public static final String MEMBER_NAME = "Assessment";
	public static final String UserId = "userid";
	public static final String Count = "count";

	private static UserAssessmentPreference sInstance = null;

	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	private UserAssessmentPreference(Context context) {
		mPreferences = context.getSharedPreferences(
				UserAssessmentPreference.MEMBER_NAME, Context.MODE_PRIVATE);

		mEditor = mPreferences.edit();

	}

	public static void init(Context context) {
		if (sInstance == null)
			sInstance = new UserAssessmentPreference(context);
	}

	public static synchronized UserAssessmentPreference getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserAssessmentPreference(context);
		}
		return sInstance;
	}

	/**
	 * Removes both keys; getUserId then returns "" and getCount returns 0.
	 */
	public void reset() {
		mEditor.clear();
		mEditor.commit();
	}

	public void setUserId(String userid) {
		mEditor.putString(UserId, userid);
		mEditor.commit();
	}

	public String getUserId() {
		return mPreferences.getString(UserId, "");
	}

	/**
	 * Overwrites the stored count. It is not tied to the user id, so changing the id leaves the
	 * old count in place until it is set again or reset.
	 */
	public void setCount(int count) {
		mEditor.putInt(Count, count);
		mEditor.commit();
	}

	public int getCount() {
		return mPreferences.getInt(Count, 0);
	}

}
