package com.igaworks.adpopcorn.cores.common;

/**
 * Stand-in for the AdPOPcorn version record (an ad service, not rebuilt here).
 */
public class APUpdateLog {
	public static final String SDK_VERSION = "stand-in";
}
