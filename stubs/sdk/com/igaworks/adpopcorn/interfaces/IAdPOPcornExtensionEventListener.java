package com.igaworks.adpopcorn.interfaces;

/**
 * Stand-in for the AdPOPcorn ad page and coupon window listener (an ad service, not rebuilt here).
 */
public interface IAdPOPcornExtensionEventListener {
	void OnClosedAdPage();

	void OnClosedCouponWindow();
}
