/*
 * Carries one card's values as six strings through plain accessors. It does no parsing, sets no
 * defaults and makes no checks, so each field is null until its setter runs.
 */
package com.ixdatro.simkoong3.model;

/**
 * A card of the card box shown in the three-card layout.
 */
public class ThreeCardInfo {

    private String userId;
    private String nickNm;
    private String profileImg;
    /**
     * regDt is kept as the given text; nothing here parses or compares it.
     */
    private String regDt;
    /**
     * payYn holds whatever flag text is set; it is not turned into a boolean here.
     */
    private String payYn;
    private String joinYn;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickNm() {
        return nickNm;
    }

    public void setNickNm(String nickNm) {
        this.nickNm = nickNm;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public String getPayYn() {
        return payYn;
    }

    public void setPayYn(String payYn) {
        this.payYn = payYn;
    }

    public void setJoinYn(String joinYn) {
        this.joinYn = joinYn;
    }
}
