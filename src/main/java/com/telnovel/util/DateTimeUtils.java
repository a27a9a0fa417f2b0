/*
 * Turns a server time stamp into a short label for a list row, comparing its day with today's in
 * the device's default time zone.
 */
package com.telnovel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	/**
	 * Short form of a "yyyy-MM-dd HH:mm:ss" time for a list row: "HH:mm" for today, otherwise
	 * "yyyy-MM-dd". Text in any other form is returned as it is.
	 */
	public static String getDateTime(String sendTime) {
		if (sendTime == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = format.parse(sendTime);
		} catch (ParseException e) {
			return sendTime;
		}
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		String day = dayFormat.format(date);
		// Both days are formatted the same way, so equal strings mean the same calendar day.
		if (day.equals(dayFormat.format(new Date()))) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return day;
	}
}
