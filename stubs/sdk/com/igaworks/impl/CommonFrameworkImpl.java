package com.igaworks.impl;

import com.igaworks.interfaces.IgawRewardItemEventListener;

/**
 * Stand-in for the IGAWorks framework core (an ad service, not rebuilt here): the app registers no
 * global client reward listener, so there is none.
 */
public class CommonFrameworkImpl {

	public static IgawRewardItemEventListener getClientRewardListener() {
		return null;
	}
}
