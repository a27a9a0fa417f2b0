/*
 * Integer result codes: 0 success, 1 failure, 10 not logged in, and 1000 to 1003 for appointment
 * outcomes such as full, already booked or expired.
 */
package com.telnovel.carlcare.model;

public interface ErrorCode {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int UN_LOG = 10;
    public static final int APPOINTMENT_FAILED= 1000;
    public static final int APPOINTMENT_FULL= 1001;
    public static final int APPOINTMENTED= 1002;
    public static final int APPOINTMENT_EXPIRE= 1003;

}
