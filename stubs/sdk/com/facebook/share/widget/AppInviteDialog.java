package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app invite dialog (sign-in/share service, not rebuilt here).
 * It can always show, and showing sends no invite: it only logs the content (tag AppInviteDialog).
 */
public class AppInviteDialog {

	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		Log.i("AppInviteDialog", "invite not sent: " + content);
	}
}
