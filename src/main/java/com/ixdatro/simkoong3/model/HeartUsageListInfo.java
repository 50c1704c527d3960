/*
 * Holds one heart usage history row as four strings: regDt, cause, heart and remind. Each stays
 * null until set, and nothing here computes remind from heart.
 */
package com.ixdatro.simkoong3.model;

/**
 * A row of the heart usage history.
 */
public class HeartUsageListInfo {

    private String regDt;
    private String cause;
    private String heart;
    private String remind;

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
