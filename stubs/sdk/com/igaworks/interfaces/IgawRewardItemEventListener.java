package com.igaworks.interfaces;

/**
 * Stand-in for the IGAWorks client reward listener (an ad service, not rebuilt here).
 */
public interface IgawRewardItemEventListener {
	void onGetRewardInfo(boolean pendingItemsReceived, String couponPlacementId, IgawRewardItem[] rewardItems);

	void onDidGiveRewardItemResult(boolean isSuccess, String errorString, int errorInt, String callbackData);
}
