/*
 * Read-only country, mcc and cc strings; no setter or constructor assigns them.
 */
package com.telnovel.carlcare.model;

public class SIMInfo {
    private String country;
    private String mcc;
    private String cc;

    public String getCountry() {
        return country;
    }

    public String getMcc() {
        return mcc;
    }

    public String getCc() {
        return cc;
    }
}
