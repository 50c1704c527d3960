package com.igaworks.adpopcorn.cores;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the AdPOPcorn reward request thread (an ad service, not rebuilt here): GETs the URL
 * it is given and hands the answer (null when the request failed) to the manager's handler f with
 * its mode: 2 a reward list, 3 a confirm result.
 */
public class j extends Thread {
	private final e_2 manager;
	private final String url;
	private final int mode;

	public j(e_2 manager, String url, int mode) {
		this.manager = manager;
		this.url = url;
		this.mode = mode;
	}

	@Override
	public void run() {
		String answer = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				answer = out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e("IGAW_ADPOPCORN", "request failed: " + url, e);
		}
		manager.s.obtainMessage(mode, answer).sendToTarget();
	}
}
