package com.igaworks.adpopcorn.cores;

import com.igaworks.core.DeviceIDManger;

/**
 * Stand-in for an AdPOPcorn advertising id callback (an ad service, not rebuilt here): with the ad
 * id, it has e_2 ask the reward server for the pending rewards.
 */
public class i implements DeviceIDManger.AdIdListener {
	private final e_2 manager;

	public i(e_2 manager) {
		this.manager = manager;
	}

	@Override
	public void onAdId(String adId) {
		e_2.access$3800(manager, adId);
	}
}
