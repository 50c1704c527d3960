/*
 * Stand-in for the Play Billing Library's BillingClient (com.android.billingclient.api), which no
 * registry here serves, and for the store's billing service, which is not rebuilt. It connects at
 * once and answers every purchase flow unpaid: the flow ends with BILLING_UNAVAILABLE and no
 * purchase, delivered to the app's PurchasesUpdatedListener on the main thread. It holds no switch
 * for a paid answer; only a test may make one, by handing the app's listener an OK result with a
 * Purchase it builds from JSON.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build());
            }
        });
    }

    public void endConnection() {
    }

    /**
     * No store answers here, so no purchase is ever made: the listener hears BILLING_UNAVAILABLE
     * with no purchases, and the same result is returned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                .setDebugMessage("no store for " + params.getType() + " " + params.getSku())
                .build();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(result, null);
            }
        });
        return result;
    }
}
