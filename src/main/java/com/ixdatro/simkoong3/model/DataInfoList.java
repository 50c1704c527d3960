/*
 * One class serves rows from every code table, so each row fills only the fields its table has and
 * leaves the rest null. ExpandableAdapter shows codeNm and matches codeId against the selected id.
 */
package com.ixdatro.simkoong3.model;

/**
 * One row of a code table from the stored code list (/cmmn/codeList/profile), plus the
 * checked flag that the selection dialogs set.
 */
public class DataInfoList {

    private String codeNm;
    /**
     * Compared with String.equals by the selection code, so it must match exactly, with case and
     * spaces as sent.
     */
    private String codeId;
    private String code;
    private String heart;
    private String title;
    /**
     * heart, price and bonus are strings, so callers parse them and deal with null or non-numeric
     * text themselves.
     */
    private String price;
    private String bonus;
    private String google;
    /**
     * ttp, type, period and month have setters but no getters. A value stored in them can't be
     * read back through this class.
     */
    private String ttp;
    private String type;
    private String period;
    private String month;
    private String random;
    /**
     * Starts false on every new row, and only setCheck changes it. Dialogs that allow one choice
     * must clear the other rows' flags themselves.
     */
    private boolean check = false;

    public String getCodeNm() {
        return codeNm;
    }

    public void setCodeNm(String codeNm) {
        this.codeNm = codeNm;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getGoogle() {
        return google;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public void setTtp(String ttp) {
        this.ttp = ttp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
