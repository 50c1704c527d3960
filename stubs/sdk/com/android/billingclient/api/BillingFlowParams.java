/*
 * Stand-in for the Play Billing Library's BillingFlowParams (see BillingClient): the product id
 * and its type (BillingClient.SkuType) of the purchase to start.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String mSku;
    private String mType;

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
