package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the AdPOPcorn ad page screen (an ad service, not rebuilt here): it opens no page and
 * closes at once.
 */
public class ApBridgeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
