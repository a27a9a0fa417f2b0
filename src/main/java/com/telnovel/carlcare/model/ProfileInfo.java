/*
 * A plain holder for the profile fields sent when registering or editing: account, name, sex,
 * birthdate, country, region and email, all strings. It can be built empty and filled by setters,
 * or filled at once by the full constructor.
 */
package com.telnovel.carlcare.model;

/**
 * 用户资料，注册和修改资料时提交
 */
public class ProfileInfo {
    private String account;
    private String name;
    private String sex;
    private String birthdate;
    private String country;
    private String region;
    private String email;

    /**
     * Leaves every field null.
     */
    public ProfileInfo() {
    }

    /**
     * All seven arguments are strings, so swapping two still compiles; the order is account, name,
     * sex, birthdate, country, region, email.
     */
    public ProfileInfo(String account, String name, String sex, String birthdate,
            String country, String region, String email) {
        this.account = account;
        this.name = name;
        this.sex = sex;
        this.birthdate = birthdate;
        this.country = country;
        this.region = region;
        this.email = email;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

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
}
