/*
 * Integer codes for an appointment's state, 0 through 5, from not yet accepted to cancelled.
 */
package com.telnovel.carlcare.model;

public class AppointmentStatus {
    //未受理
    public static final int UN_ACCEPT = 0;
    //已受理
    public static final int ACCEPTED = 1;
    //已完成
    public static final int OVER = 2;
    //已维修
    public static final int FIXED = 3;
    //已失效
    public static final int EXPIRE = 4;
    //已取消
    public static final int CANCEL = 5;
}
