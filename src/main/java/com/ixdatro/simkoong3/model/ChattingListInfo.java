/*
 * Holds one chat list row: room id, nickname, profile image, a message with its time, and three
 * flag strings. Setters store each value as given, and any field not set stays null.
 */
package com.ixdatro.simkoong3.model;

/**
 * A chat room of the chat list, with the checked flag of the edit mode.
 */
public class ChattingListInfo {

    private String roomId;
    private String nickNm;
    private String profileImg;
    private String message;
    private String regDt;
    /**
     * The flags newYn, lockYn and qnaYn stay raw strings; callers compare them, and nothing here
     * turns them into booleans.
     */
    private String newYn;
    private String lockYn;
    private String qnaYn;
    /**
     * Starts false, so each newly built row shows unchecked until setCheck marks it. It is the
     * only field that is not a string.
     */
    private boolean check = false;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public String getNewYn() {
        return newYn;
    }

    public void setNewYn(String newYn) {
        this.newYn = newYn;
    }

    public String getLockYn() {
        return lockYn;
    }

    public void setLockYn(String lockYn) {
        this.lockYn = lockYn;
    }

    public String getQnaYn() {
        return qnaYn;
    }

    public void setQnaYn(String qnaYn) {
        this.qnaYn = qnaYn;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
