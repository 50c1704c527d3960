package com.igaworks.interfaces;

/**
 * Stand-in for the IGAWorks reward item (an ad service, not rebuilt here): one pending reward read
 * by the reward parser (com.igaworks.adpopcorn.cores.c.d). didGiveRewardItem confirms it to the
 * reward server through the manager that parsed it (e_2.b(String), with the item's rtid).
 */
public interface IgawRewardItem {
	String getCampaignKey();

	String getCampaignTitle();

	long getRewardQuantity();

	void didGiveRewardItem();
}
