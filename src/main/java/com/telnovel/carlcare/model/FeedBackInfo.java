/*
 * A mutable holder for one feedback submission: the chosen comment type and sub type, the text, a
 * contact phone, country and state, the imei and imsi strings and any attached image files. Every
 * field starts null, and each setter stores its argument as given, with no checks.
 */
package com.telnovel.carlcare.model;

import java.io.File;
import java.util.ArrayList;

/**
 * 意见反馈
 */
public class FeedBackInfo {
    private String commentType;
    private String subCommentType;
    private String content;
    private String phone;
    private String country;
    private String state;
    private String imei;
    private String imsi;
    /**
     * Image files to attach; null until setImg is called.
     */
    private ArrayList<File> img;

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setSubCommentType(String subCommentType) {
        this.subCommentType = subCommentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * The list itself is stored, not a copy, so later changes made by the caller show through
     * getImg.
     */
    public void setImg(ArrayList<File> img) {
        this.img = img;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getSubCommentType() {
        return subCommentType;
    }

    public String getContent() {
        return content;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public ArrayList<File> getImg() {
        return img;
    }
}
