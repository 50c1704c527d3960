package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Google Analytics install-referrer receiver (an analytics service): drops the
 * referrer after logging it (tag CampaignTrackingReceiver).
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("CampaignTrackingReceiver", "referrer dropped: " + intent.getStringExtra("referrer"));
	}
}
