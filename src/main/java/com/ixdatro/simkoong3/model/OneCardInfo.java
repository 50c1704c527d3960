/*
 * Holds the fields of one card: member id, nickname and profile image, profile details and three
 * flag strings. Every field is a string that starts null and is stored as given by its setter. Age
 * and the other details are not parsed here, so callers get back exactly the text that was set.
 */
package com.ixdatro.simkoong3.model;

/**
 * A card of the card box shown in the one-card layout.
 */
public class OneCardInfo {

    private String userId;
    private String nickNm;
    private String profileImg;
    /**
     * age is kept as text, so sorting or comparing it needs parsing by the caller, which must also
     * handle null.
     */
    private String age;
    private String location;
    private String job;
    private String figure;
    private String blood;
    private String regDt;
    /**
     * payYn and linkYn are raw flag strings read through their getters; callers compare them with
     * the expected value themselves.
     */
    private String payYn;
    private String linkYn;
    /**
     * joinYn has a setter but no getter, so a value stored here can't be read back through this
     * class.
     */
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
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

    public String getLinkYn() {
        return linkYn;
    }

    public void setLinkYn(String linkYn) {
        this.linkYn = linkYn;
    }

    public void setJoinYn(String joinYn) {
        this.joinYn = joinYn;
    }
}
