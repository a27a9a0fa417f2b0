/*
 * Three levels, country, city and point, whose toString gives the upper-case label rather than the
 * constant name.
 */
package com.telnovel.carlcare.model;

public enum PointEnum {

    Country("COUNTRY"), City("CITY"), Point("POINT");


    private String name;

    private PointEnum(String s) {
        name = s;
    }

    @Override
    public String toString() {
        return name;
    }
}
