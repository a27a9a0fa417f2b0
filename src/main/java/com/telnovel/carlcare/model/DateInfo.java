/*
 * One bookable date: date and weekday strings plus a list of hour strings and a list of integer
 * counts, with getters only.
 */
package com.telnovel.carlcare.model;

import java.util.ArrayList;

/**
 * 预约日期
 */
public class DateInfo {
    private String date;
    private String week;
    private ArrayList<String> hours;
    private ArrayList<Integer> counts;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this object.
     */
    public ArrayList<String> getHours() {
        return hours;
    }

    public ArrayList<Integer> getCounts() {
        return counts;
    }
}
