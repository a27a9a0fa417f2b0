/*
 * One service point as parsed from JSON and passed between screens as a Serializable extra.
 * shopNum, shopName and addr are public fields that also have getters, while the rest are private
 * with getters only; distance is the one value set after loading.
 */
package com.telnovel.carlcare.model;

import java.io.Serializable;

/**
 * 服务网点
 */
public class PointInfo implements Serializable {
    /**
     * A fixed id keeps deserialization from failing on a mismatch with a computed id.
     */
    private static final long serialVersionUID = 1L;

    public String shopNum;
    public String shopName;
    public String addr;
    /**
     * lat and lng are text, parsed with Double.valueOf by the callers.
     */
    private String lat;
    private String lng;
    private String phone;
    private String email;
    private String country;
    private String city;
    /**
     * "T" when the point takes appointments.
     */
    private String isOrder;
    /**
     * Kilometres from the current position, set at run time; not part of the JSON.
     */
    private transient double distance;

    public String getShopNum() {
        return shopNum;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddr() {
        return addr;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Because distance is transient, it is dropped when the object is serialized, so a copy read
     * from an intent holds 0.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }
}
