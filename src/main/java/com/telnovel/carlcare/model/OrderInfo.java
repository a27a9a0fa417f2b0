/*
 * Mutable booking data for an appointment: chosen shop, date and time, fault type and sub-type,
 * device and SIM identifiers, phone, problem text, country and state. Every field has a plain
 * setter and getter with no validation, so a field left unset reads as null.
 */
package com.telnovel.carlcare.model;

/**
 * 预约结构
 */
public class OrderInfo {
    private String shopNum;
    private String selDate;
    private String selTime;
    private String breakTypeNum;
    private String subBreakTypeNum;
    /**
     * imei and imsi hold the device and SIM identifiers as strings, and nothing here checks their
     * length or digits.
     */
    private String imei;
    private String imsi;
    private String phone;
    private String problem;
    /**
     * country and state are free strings, with no mapping to codes in this class.
     */
    private String country;
    private String state;

    /**
     * Each setter accepts null and overwrites the earlier value without checks.
     */
    public void setShopNum(String shopNum) {
        this.shopNum = shopNum;
    }

    public void setSelDate(String selDate) {
        this.selDate = selDate;
    }

    public void setSelTime(String selTime) {
        this.selTime = selTime;
    }

    public void setBreakTypeNum(String breakTypeNum) {
        this.breakTypeNum = breakTypeNum;
    }

    public void setSubBreakTypeNum(String subBreakTypeNum) {
        this.subBreakTypeNum = subBreakTypeNum;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShopNum() {
        return shopNum;
    }

    public String getSelDate() {
        return selDate;
    }

    public String getSelTime() {
        return selTime;
    }

    public String getBreakTypeNum() {
        return breakTypeNum;
    }

    public String getSubBreakTypeNum() {
        return subBreakTypeNum;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getPhone() {
        return phone;
    }

    public String getProblem() {
        return problem;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }
}
