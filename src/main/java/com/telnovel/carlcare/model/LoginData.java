/*
 * A holder for the signed-in user: the account, a session id and the profile fields that
 * ProfileInfo also carries. Fields start null and setters store values without checks; sessionId
 * has a getter but no setter.
 */
package com.telnovel.carlcare.model;

/**
 * 登录用户信息
 */
public class LoginData {
    private String account;
    /**
     * Read through getSessionId, and nothing in this class assigns it.
     */
    private String sessionId;
    private String name;
    /**
     * "M" or "F".
     */
    private String sex;
    /**
     * "yyyy-MM-dd".
     */
    private String birthdate;
    private String country;
    private String region;
    private String email;

    public String getAccount() {
        return account;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getEmail() {
        return email;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Not checked against M or F.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Stored as given; the format in the field comment is not checked.
     */
    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
