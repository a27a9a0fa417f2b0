/*
 * Read-only details of a cancelled appointment: order, shop, date, time, weekday and creation
 * time, plus the problem text, exposed through getters only.
 */
package com.telnovel.carlcare.model;

/**
 * 取消预约详情
 */
public class CancelDetailInfo {
    private String orderNum;
    private String shopNum;
    private String orderDate;
    private String orderTime;
    private int orderWeek;
    private String addTime;
    /**
     * The problem text is the one field that AppointmentInfo lacks.
     */
    private String problem;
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
    public String getProblem() {
        return problem;
    }

}
