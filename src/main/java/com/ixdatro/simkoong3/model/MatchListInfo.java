package com.ixdatro.simkoong3.model;

/**
 * A line of the blind-date matching ticker and the time it is due to show, in ms.
 */
public class MatchListInfo {

    private String content;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
