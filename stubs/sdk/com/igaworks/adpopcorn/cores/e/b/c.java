package com.igaworks.adpopcorn.cores.e.b;

/**
 * Stand-in for the AdPOPcorn reward state (an ad service, not rebuilt here): what e_2 keeps from
 * the last parsed reward list, for the confirm requests that follow.
 */
public class c {
	private boolean pendingItemsReceived;
	private int resultCode;
	private String resultMessage = "";
	private String couponPlacementId = "";
	private String media = "";
	private String channel = "";
	private String usn = "";

	public void a(boolean pendingItemsReceived) {
		this.pendingItemsReceived = pendingItemsReceived;
	}

	public void a(int resultCode) {
		this.resultCode = resultCode;
	}

	public void a(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public boolean a() {
		return pendingItemsReceived;
	}

	public void b(String couponPlacementId) {
		this.couponPlacementId = couponPlacementId;
	}

	public String b() {
		return couponPlacementId;
	}

	public void c(String media) {
		this.media = media;
	}

	public String c() {
		return media;
	}

	public void d(String channel) {
		this.channel = channel;
	}

	public String d() {
		return channel;
	}

	public void e(String usn) {
		this.usn = usn;
	}

	public String e() {
		return usn;
	}
}
