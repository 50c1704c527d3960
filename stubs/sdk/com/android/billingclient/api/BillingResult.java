/*
 * Stand-in for the Play Billing Library's BillingResult (see BillingClient): a response code and a
 * debug message.
 */
package com.android.billingclient.api;

public class BillingResult {
    private int mResponseCode;
    private String mDebugMessage = "";

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult mResult = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            mResult.mResponseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            mResult.mDebugMessage = debugMessage;
            return this;
        }

        /**
         * Unlike the library's builder, which makes a new result on each build, this returns its
         * one object, which later setters still change.
         */
        public BillingResult build() {
            return mResult;
        }
    }
}
