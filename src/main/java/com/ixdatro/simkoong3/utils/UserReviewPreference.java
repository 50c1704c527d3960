/*
 * Keeps a few review and attendance values in their own private SharedPreferences file named by
 * MEMBER_NAME, through one process-wide instance built the same way as the user-info store. That
 * instance is created on the first init or getInstance call and holds a shared Editor, and every
 * put through it is committed immediately.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserReviewPreference {

    public static final String MEMBER_NAME = "Review";

    public static final String attendOne = "attendOne";
    public static final String attendClose = "attendClose";
    public static final String Btn = "btn";
    public static final String Count = "count";

    private static UserReviewPreference sInstance = null;

    private SharedPreferences mPreferences = null;

    private SharedPreferences.Editor mEditor = null;

    private UserReviewPreference(Context context) {
        mPreferences = context.getSharedPreferences(MEMBER_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static void init(Context context) {
        if (sInstance == null) sInstance = new UserReviewPreference(context);
    }

    public synchronized static UserReviewPreference getInstance(Context context) {
        if (sInstance == null) sInstance = new UserReviewPreference(context);
        return sInstance;
    }

    /**
     * Clears only this file; keys in other preference files are left untouched.
     */
    public void reset() {
        mEditor.clear();
        mEditor.commit();
    }

    public void setBtn(boolean btn) {
        mEditor.putBoolean(Btn, btn);
        mEditor.commit();
    }

    public boolean getBtn() {
        return mPreferences.getBoolean(Btn, false);
    }

    public void setCount(int count) {
        mEditor.putInt(Count, count);
        mEditor.commit();
    }

    /**
     * Returns 0 until setCount has stored a value, and again after reset.
     */
    public int getCount() {
        return mPreferences.getInt(Count, 0);
    }

    public void setattendClose(boolean closed) {
        mEditor.putBoolean(attendClose, closed);
        mEditor.commit();
    }

    public boolean getattendClose() {
        return mPreferences.getBoolean(attendClose, false);
    }

    /**
     * Stores the given text as it is; getattendOne returns an empty string until it is set.
     */
    public void setattendOne(String dateTime) {
        mEditor.putString(attendOne, dateTime);
        mEditor.commit();
    }

    public String getattendOne() {
        return mPreferences.getString(attendOne, "");
    }


}
