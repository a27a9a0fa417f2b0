/*
 * One message with ID, content and send time, plus a read state that is the only field callers can
 * change.
 */
package com.telnovel.carlcare.model;

/**
 * 消息信息
 */
public class MessageInfo {
    private String  msgID;
    private String content;
    private String sendTime;
    /**
     * The read state is an int whose values are not defined here.
     */
    private int readState;

    public String getMsgID() {
        return msgID;
    }
    public String getContent() {
        return content;
    }
    public String getSendTime() {
        return sendTime;
    }
    public int getReadState() {
        return readState;
    }
    public void setReadState(int readState) {
        this.readState = readState;
    }

}
