package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

/**
 * Stand-in for an AdPOPcorn advertising id callback (an ad service, not rebuilt here): with the ad
 * id, it has e_2 confirm the reward with this key and signature.
 */
public class h implements DeviceIDManger.AdIdListener {
	private final e_2 manager;
	private final String key;
	private final String signature;

	public h(e_2 manager, String key, String signature) {
		this.manager = manager;
		this.key = key;
		this.signature = signature;
	}

	@Override
	public void onAdId(String adId) {
		e_2.access$4000(manager, key, signature, adId);
	}
}
