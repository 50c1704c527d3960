package com.igaworks.adpopcorn.interfaces;

/**
 * Stand-in for the AdPOPcorn offer wall listener (an ad service, not rebuilt here).
 */
public interface IAdPOPcornEventListener {
	void OnClosedOfferWallPage();
}
