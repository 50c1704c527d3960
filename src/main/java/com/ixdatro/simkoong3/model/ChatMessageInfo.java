/*
 * Holds one chat message as four strings: the text, the sender and two time fields. Each field is
 * null until its setter runs, and nothing here parses or checks them.
 */
package com.ixdatro.simkoong3.model;

/**
 * A message of a chat room.
 */
public class ChatMessageInfo {

    private String message;
    private String msgSender;
    /**
     * regDt and date are set on their own, and nothing here derives one from the other.
     */
    private String regDt;
    private String date;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgSender() {
        return msgSender;
    }

    public void setMsgSender(String msgSender) {
        this.msgSender = msgSender;
    }

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
