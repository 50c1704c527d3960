package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

/**
 * Stand-in for an AdPOPcorn advertising id callback (an ad service, not rebuilt here): with the ad
 * id, it has e_2 confirm the reward with this signature.
 */
public class g implements DeviceIDManger.AdIdListener {
	private final e_2 manager;
	private final String signature;

	public g(e_2 manager, String signature) {
		this.manager = manager;
		this.signature = signature;
	}

	@Override
	public void onAdId(String adId) {
		e_2.access$3900(manager, signature, adId);
	}
}
