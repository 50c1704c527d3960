/*
 * Holds one popup record: its identifiers, two type strings, title and content, extra data, button
 * fields and two image URLs. All are strings that start null and are stored as given, with no
 * parsing or checks.
 */
package com.ixdatro.simkoong3.model;

/**
 * A notice or event popup from the server.
 */
public class MainPopup {

    private String id;
    private String popupType;
    private String eventType;
    private String title;
    private String content;
    /**
     * resData is one opaque string, and any structure inside it is read by the caller.
     */
    private String resData;
    /**
     * Nothing ties btnNm to btnYn, so a caller that shows a button decides from btnYn and must
     * handle a null btnNm.
     */
    private String btnYn;
    private String btnNm;
    /**
     * imgUrl and imgUrl2 are set on their own, and either may be null when the other is present.
     */
    private String imgUrl;
    private String imgUrl2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPopupType() {
        return popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResData() {
        return resData;
    }

    public void setResData(String resData) {
        this.resData = resData;
    }

    public String getBtnYn() {
        return btnYn;
    }

    public void setBtnYn(String btnYn) {
        this.btnYn = btnYn;
    }

    public String getBtnNm() {
        return btnNm;
    }

    public void setBtnNm(String btnNm) {
        this.btnNm = btnNm;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }
}
