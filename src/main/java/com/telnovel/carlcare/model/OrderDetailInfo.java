/*
 * Read-only details of one appointment: order, shop, date, time, weekday, creation time, phone,
 * fault type and sub-type numbers, problem text, status and a cancel flag.
 */
package com.telnovel.carlcare.model;

/**
 * 预约详情
 */
public class OrderDetailInfo {
    private String orderNum;
    private String shopNum;
    private String orderDate;
    private String orderTime;
    private int orderWeek;
    private String addTime;
    private String phone;
    /**
     * Fault type and sub-type are kept as number strings, not ints.
     */
    private String breakTypeNum;
    private String subBreakTypeNum;
    private String problem;
    /**
     * status and canCancel are kept as strings, and nothing here parses them.
     */
    private String status;
    private String canCancel;

    public String getOrderNum() {
        return orderNum;
    }

    public String getShopNum() {
        return shopNum;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public int getOrderWeek() {
        return orderWeek;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getBreakTypeNum() {
        return breakTypeNum;
    }

    public String getSubBreakTypeNum() {
        return subBreakTypeNum;
    }

    public String getProblem() {
        return problem;
    }

    public String getStatus() {
        return status;
    }

    public String getCanCancel() {
        return canCancel;
    }

}
