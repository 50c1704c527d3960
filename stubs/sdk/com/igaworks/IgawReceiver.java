package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the IGAWorks install-referrer receiver (an ad service, not rebuilt here): drops the
 * referrer after logging it (tag IgawReceiver).
 */
public class IgawReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("IgawReceiver", "referrer dropped: " + intent.getStringExtra("referrer"));
	}
}
