/*
 * Carries four string values, itemId, likeFreeStartDt, likeFreeEndDt and state, through plain
 * getters and setters. It does no parsing, sets no defaults and makes no checks, so each field
 * stays null until its setter is called.
 */
package com.ixdatro.simkoong3.model;

/**
 * A row of the subscription history.
 */
public class SubscriptionInfo {

    private String itemId;
    /**
     * Both period values are kept as the text given; nothing here compares or orders them.
     */
    private String likeFreeStartDt;
    private String likeFreeEndDt;
    private String state;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getLikeFreeStartDt() {
        return likeFreeStartDt;
    }

    public void setLikeFreeStartDt(String likeFreeStartDt) {
        this.likeFreeStartDt = likeFreeStartDt;
    }

    public String getLikeFreeEndDt() {
        return likeFreeEndDt;
    }

    public void setLikeFreeEndDt(String likeFreeEndDt) {
        this.likeFreeEndDt = likeFreeEndDt;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
