package com.igaworks.adpopcorn.cores;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AdPOPcorn settings (an ad service, not rebuilt here) that the reward manager
 * e_2 keeps in its field g: a key/value store. e_2.b(key, value) sets any key; the app key is
 * "igaworks_app_key" and the hash key "igaworks_hash_key", and "isInlineMode" ("true") makes ad
 * pages open inline.
 */
public class a_2 implements com.igaworks.adpopcorn.interfaces.b {
	private final Map<String, String> values = new HashMap<String, String>();

	@Override
	public void a(String key, String value) {
		values.put(key, value);
	}

	/** Market. */
	public void a(String market) {
		values.put("market", market);
	}

	/** Default user serial, used while no usn is set. */
	public void b(String defaultUsn) {
		values.put("default_usn", defaultUsn);
	}

	public String b() {
		return values.get("default_usn");
	}

	/** App (media) key. */
	public void c(String appKey) {
		values.put("igaworks_app_key", appKey);
	}

	public String c() {
		return values.get("igaworks_app_key");
	}

	/** User serial (usn). */
	public String d() {
		return values.get("usn");
	}

	public void e(String usn) {
		values.put("usn", usn);
	}

	/** Hash key. */
	public String e() {
		return values.get("igaworks_hash_key");
	}

	public boolean f() {
		return "true".equals(values.get("isInlineMode"));
	}

	/** Advertising id; j() tells whether it is known. */
	public void h(String adId) {
		values.put("adid", adId);
	}

	public String h() {
		return values.get("adid");
	}

	public boolean j() {
		return !TextUtils.isEmpty(h());
	}
}
