/*
 * Holds a member's profile: two public photo lists and private fields with paired accessors. The
 * lists are created empty, so they are never null on a new object, and callers add to them and
 * read them directly rather than through accessors. Keeping allowYn the same length as profileImg
 * is up to whoever fills them. Every private field is a string that starts null. Counts and scores
 * are strings too, so any arithmetic on them parses first.
 */
package com.ixdatro.simkoong3.model;

import java.util.ArrayList;

/**
 * A member's profile as the server sends it: the profile screens, cards and random cards.
 */
public class ProfileInfo {

    /** Photo file names, the main photo first. */
    public ArrayList<String> profileImg = new ArrayList<String>();
    /** Review state of each photo, by the same index as profileImg. */
    public ArrayList<String> allowYn = new ArrayList<String>();

    /**
     * Spelled userid here but userId in OneCardInfo, so code copying between the two calls
     * getUserid on this class.
     */
    private String userid;
    private String nickNm;
    private String gender;
    /**
     * age and height are text, so callers parse them before comparing and must allow for null.
     */
    private String age;
    private String location;
    private String job;
    /**
     * groupId is stored on its own beside job; nothing here checks that the two belong together.
     */
    private String groupId;
    private String figure;
    private String height;
    private String blood;
    private String religion;
    private String school;
    private String type;
    private String regDt;
    /**
     * payYn through exposeYn are six raw flag strings. Callers compare them, and nothing here
     * turns them into booleans.
     */
    private String payYn;
    private String likeYn;
    private String passYn;
    private String linkYn;
    private String openYn;
    private String exposeYn;
    /**
     * cardCnt has a setter but no getter, so its value can't be read back through this class,
     * unlike cardSeq beside it.
     */
    private String cardCnt;
    private String cardSeq;
    /**
     * charmScore and totCharmScore are set on their own; nothing here adds one into the other.
     */
    private String charmScore;
    private String totCharmScore;
    /**
     * viewImgCnt is a separate string, and nothing keeps it equal to profileImg.size().
     */
    private String viewImgCnt;
    private String boastId;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickNm() {
        return nickNm;
    }

    public void setNickNm(String nickNm) {
        this.nickNm = nickNm;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getLikeYn() {
        return likeYn;
    }

    public void setLikeYn(String likeYn) {
        this.likeYn = likeYn;
    }

    public String getPassYn() {
        return passYn;
    }

    public void setPassYn(String passYn) {
        this.passYn = passYn;
    }

    public String getLinkYn() {
        return linkYn;
    }

    public void setLinkYn(String linkYn) {
        this.linkYn = linkYn;
    }

    public String getOpenYn() {
        return openYn;
    }

    public void setOpenYn(String openYn) {
        this.openYn = openYn;
    }

    public String getExposeYn() {
        return exposeYn;
    }

    public void setExposeYn(String exposeYn) {
        this.exposeYn = exposeYn;
    }

    public void setCardCnt(String cardCnt) {
        this.cardCnt = cardCnt;
    }

    public String getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public String getCharmScore() {
        return charmScore;
    }

    public void setCharmScore(String charmScore) {
        this.charmScore = charmScore;
    }

    public String getTotCharmScore() {
        return totCharmScore;
    }

    public void setTotCharmScore(String totCharmScore) {
        this.totCharmScore = totCharmScore;
    }

    public String getViewImgCnt() {
        return viewImgCnt;
    }

    public void setViewImgCnt(String viewImgCnt) {
        this.viewImgCnt = viewImgCnt;
    }

    public String getBoastId() {
        return boastId;
    }

    public void setBoastId(String boastId) {
        this.boastId = boastId;
    }
}
