package com.igaworks.adpopcorn.cores.c;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AdPOPcorn reward confirm parser (an ad service, not rebuilt here). It reads the
 * reward server's answer to a confirm request, which here is
 * {"result":true, "resultCode":1, "resultMessage":"..."} (result: whether the reward was given).
 */
public class c {
	private final String data;
	private JSONObject json;

	public c(String data) {
		this.data = data;
	}

	public void a() throws JSONException {
		json = new JSONObject(data);
	}

	public boolean b() {
		return json.optBoolean("result");
	}

	public int c() {
		return json.optInt("resultCode");
	}

	public String d() {
		return json.optString("resultMessage");
	}
}
