/*
 * Read-only record of one appointment: order and shop numbers, date, time, weekday, creation time,
 * status and whether it may be commented on. No code here assigns the fields.
 */
package com.telnovel.carlcare.model;

/**
 * 预约信息
 */
public class AppointmentInfo {
    private String orderNum;
    private String shopNum;
    private String orderDate;
    private String orderTime;
    /**
     * Weekday is held as an int; its numbering is not defined in this class.
     */
    private int orderWeek;
    private String addTime;
    private String status;
    private String canComment;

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

    public String getStatus() {
        return status;
    }

    public String getCanComment() {
        return canComment;
    }
}
