package com.igaworks.adpopcorn.cores.e.b;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the AdPOPcorn reward list URL builder (an ad service, not rebuilt here).
 * The reward server is the Java system property adpopcorn.server (e.g. http://127.0.0.1:PORT/);
 * the URL is <server>reward/list?media=&usn=&adid=. Without the setting or an app (media) key
 * there is no URL (null), and nothing is asked.
 */
public class b {
	private String media = "";
	private String usn = "";

	public void a(String media, String usn, String hashKey, Context context) {
		this.media = media == null ? "" : media;
		this.usn = usn == null ? "" : usn;
	}

	public String b(String adId) {
		String server = System.getProperty("adpopcorn.server");
		if (server == null || TextUtils.isEmpty(media)) {
			return null;
		}
		return Uri.parse(server).buildUpon().appendEncodedPath("reward/list")
				.appendQueryParameter("media", media)
				.appendQueryParameter("usn", usn)
				.appendQueryParameter("adid", adId)
				.build().toString();
	}
}
