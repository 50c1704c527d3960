/*
 * Stores main-popup settings in the private preferences file "mainpopup". These are one overall
 * popup-view flag plus four numbered slots, and each slot holds an id string, a show flag and a
 * time string. A single instance per process is built by the first init or getInstance call and
 * reused after that, so later Context arguments are ignored. Every setter stages its value on the
 * one Editor created in the constructor and commits right away, so a getter called next sees the
 * new value. When no value is stored, getters return true for flags and an empty string for ids
 * and times.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MainPopupPreference {

	public static final String MEMBER_NAME = "mainpopup";
	public static final String PopupView = "popupview";
	public static final String PopupId1 = "popupid1";
	public static final String PopupId2 = "popupid2";
	public static final String PopupId3 = "popupid3";
	public static final String PopupId4 = "popupid4";

	public static final String PopupShow1 = "popupshow1";
	public static final String PopupShow2 = "popupshow2";
	public static final String PopupShow3 = "popupshow3";
	public static final String PopupShow4 = "popupshow4";
	
	public static final String PopupTime1 = "popuptime1";
	public static final String PopupTime2 = "popuptime2";
	public static final String PopupTime3 = "popuptime3";
	public static final String PopupTime4 = "popuptime4";
	
	private static MainPopupPreference sInstance = null;

	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	private MainPopupPreference(Context context) {
		mPreferences = context.getSharedPreferences(
				MainPopupPreference.MEMBER_NAME, Context.MODE_PRIVATE);

		mEditor = mPreferences.edit();

	}

	/**
	 * Creates the instance only if none exists yet and returns nothing, so callers still go
	 * through getInstance to use it.
	 */
	public static void init(Context context) {
		if (sInstance == null)
			sInstance = new MainPopupPreference(context);
	}

	public static synchronized MainPopupPreference getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MainPopupPreference(context);
		}
		return sInstance;
	}

	/**
	 * Removes every key in "mainpopup" in one commit. Afterwards getPopupView and all four show
	 * flags read true, and all ids and times read "".
	 */
	public void reset() {
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * Kept under its own "popupview" key; no method here combines it with the per-slot show flags.
	 */
	public void setPopupView(boolean popupview) {
		mEditor.putBoolean(PopupView, popupview);
		mEditor.commit();
	}

	public boolean getPopupView() {
		return mPreferences.getBoolean(PopupView, true);
	}
	
	/**
	 * Each slot uses its own key triple; for example, slot 2 writes "popupid2", "popupshow2" and
	 * "popuptime2". Writing one slot never changes another.
	 */
	public void setPopupId1(String id) {
		mEditor.putString(PopupId1, id);
		mEditor.commit();
	}

	public String getPopupId1() {
		return mPreferences.getString(PopupId1,"");
	}
	
	public void setPopupId2(String id) {
		mEditor.putString(PopupId2, id);
		mEditor.commit();
	}

	public String getPopupId2() {
		return mPreferences.getString(PopupId2,"");
	}
	
	public void setPopupId3(String id) {
		mEditor.putString(PopupId3, id);
		mEditor.commit();
	}

	public String getPopupId3() {
		return mPreferences.getString(PopupId3,"");
	}
	
	public void setPopupId4(String id) {
		mEditor.putString(PopupId4, id);
		mEditor.commit();
	}

	public String getPopupId4() {
		return mPreferences.getString(PopupId4,"");
	}

	/**
	 * Reads true for a slot until false is explicitly written for it, or again after reset.
	 */
	public void setPopupShow1(boolean show) {
		mEditor.putBoolean(PopupShow1, show);
		mEditor.commit();
	}

	public boolean getPopupShow1() {
		return mPreferences.getBoolean(PopupShow1, true);
	}

	public void setPopupShow2(boolean show) {
		mEditor.putBoolean(PopupShow2, show);
		mEditor.commit();
	}

	public boolean getPopupShow2() {
		return mPreferences.getBoolean(PopupShow2, true);
	}

	public void setPopupShow3(boolean show) {
		mEditor.putBoolean(PopupShow3, show);
		mEditor.commit();
	}

	public boolean getPopupShow3() {
		return mPreferences.getBoolean(PopupShow3, true);
	}

	public void setPopupShow4(boolean show) {
		mEditor.putBoolean(PopupShow4, show);
		mEditor.commit();
	}

	public boolean getPopupShow4() {
		return mPreferences.getBoolean(PopupShow4, true);
	}
	
	/**
	 * The time is kept as an opaque String: no format is parsed or checked, and the value is
	 * returned exactly as stored.
	 */
	public void setPopupTime1(String time) {
		mEditor.putString(PopupTime1, time);
		mEditor.commit();
	}

	public String getPopupTime1() {
		return mPreferences.getString(PopupTime1,"");
	}
	
	public void setPopupTime2(String time) {
		mEditor.putString(PopupTime2, time);
		mEditor.commit();
	}

	public String getPopupTime2() {
		return mPreferences.getString(PopupTime2,"");
	}
	
	public void setPopupTime3(String time) {
		mEditor.putString(PopupTime3, time);
		mEditor.commit();
	}

	public String getPopupTime3() {
		return mPreferences.getString(PopupTime3,"");
	}
	
	public void setPopupTime4(String time) {
		mEditor.putString(PopupTime4, time);
		mEditor.commit();
	}

	public String getPopupTime4() {
		return mPreferences.getString(PopupTime4,"");
	}
}
