package com.igaworks.adpopcorn;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AdPOPcorn offer wall (an ad service, not rebuilt here): opens nothing and
 * rewards nothing.
 */
public class IgawAdpopcorn {

	public static void openOfferWall(Activity activity) {
		Log.i("IgawAdpopcorn", "offer wall not opened");
	}
}
