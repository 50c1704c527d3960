/*
 * Stand-in for the Play Billing Library's PurchasesUpdatedListener (see BillingClient). purchases is
 * null when the flow ends without a purchase.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
