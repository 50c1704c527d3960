package com.igaworks.adpopcorn.interfaces;

/**
 * Stand-in for the AdPOPcorn settings type (an ad service, not rebuilt here) that the reward
 * manager e_2 is built with; com.igaworks.adpopcorn.cores.a_2 implements it.
 */
public interface b {
	void a(String key, String value);
}
