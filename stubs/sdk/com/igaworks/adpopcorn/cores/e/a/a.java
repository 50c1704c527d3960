package com.igaworks.adpopcorn.cores.e.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the AdPOPcorn reward confirm URL builder (an ad service, not rebuilt here).
 * The reward server is the Java system property adpopcorn.server (e.g. http://127.0.0.1:PORT/);
 * the URL is <server>reward/confirm?usn=&media=&channel=&signature=&adid=. Without the setting
 * there is no reward server and building throws IllegalStateException.
 */
public class a {
	private String media = "";

	/** The app (media) key is used when the parsed reward list names none. */
	public void a(String media, String hashKey, Context context) {
		this.media = media == null ? "" : media;
	}

	public String a(String usn, String media, String channel, String signature, String adId) {
		String server = System.getProperty("adpopcorn.server");
		if (server == null) {
			throw new IllegalStateException("adpopcorn.server is not set");
		}
		return Uri.parse(server).buildUpon().appendEncodedPath("reward/confirm")
				.appendQueryParameter("usn", usn)
				.appendQueryParameter("media", TextUtils.isEmpty(media) ? this.media : media)
				.appendQueryParameter("channel", channel)
				.appendQueryParameter("signature", signature)
				.appendQueryParameter("adid", adId)
				.build().toString();
	}
}
