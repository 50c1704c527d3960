package com.igaworks.adpopcorn.cores.c;

import com.igaworks.adpopcorn.cores.e_2;
import com.igaworks.interfaces.IgawRewardItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdPOPcorn reward list parser (an ad service, not rebuilt here). It reads the
 * reward server's answer to a reward list request, which here is
 * {"pendingItemsReceived":true, "resultCode":1, "resultMessage":"...", "couponPlacementId":"...",
 *  "media":"app key", "channel":"...", "usn":"user serial",
 *  "rewards":[{"campaignKey":"...", "campaignTitle":"...", "quantity":10, "rtid":"..."}, ...]}
 * Missing fields read as false, 0 or "", a missing "rewards" as no reward. Each reward's
 * didGiveRewardItem confirms it through the manager (e_2.b(rtid)).
 */
public class d {
	private final JSONObject json;
	private final e_2 manager;

	public d(String json, e_2 manager) throws JSONException {
		this.json = new JSONObject(json);
		this.manager = manager;
	}

	public List<IgawRewardItem> a() throws JSONException {
		List<IgawRewardItem> items = new ArrayList<IgawRewardItem>();
		JSONArray rewards = json.optJSONArray("rewards");
		for (int n = 0; rewards != null && n < rewards.length(); n++) {
			items.add(new Reward(rewards.getJSONObject(n)));
		}
		return items;
	}

	public boolean b() {
		return json.optBoolean("pendingItemsReceived");
	}

	public String c() {
		return json.optString("resultMessage");
	}

	public int d() {
		return json.optInt("resultCode");
	}

	public String e() {
		return json.optString("channel");
	}

	public String f() {
		return json.optString("media");
	}

	public String g() {
		return json.optString("usn");
	}

	public String h() {
		return json.optString("couponPlacementId");
	}

	private class Reward implements IgawRewardItem {
		private final JSONObject reward;

		Reward(JSONObject reward) {
			this.reward = reward;
		}

		@Override
		public String getCampaignKey() {
			return reward.optString("campaignKey");
		}

		@Override
		public String getCampaignTitle() {
			return reward.optString("campaignTitle");
		}

		@Override
		public long getRewardQuantity() {
			return reward.optLong("quantity");
		}

		@Override
		public void didGiveRewardItem() {
			manager.b(reward.optString("rtid"));
		}
	}
}
