/*
 * Holds shared constants, such as log tags, request codes, message ids, intent keys and activity
 * type names, plus three string checks.
 */
package com.telnovel.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContantUtil {
    /**
     * Format template with two %f slots, filled with latitude then longitude.
     */
    public final static String GET_LOCATION_URL = "http://maps.google.com/maps/api/geocode/json?latlng=%f,%f&language=en_US&sensor=true";

    public final static String TAG = "Telnovel";
    public static final int PAGE_MAX_SIZE = 10;
    public static final int POLL_MSG_INTERVAL_LEN = 300000;

    public final static String AF_APP_NAME = "Carlcare";
    public final static int AF_INTENT_ACTION_PICTURE = 1;
    public final static int AF_INTENT_ACTION_CAMERA = 2;
    public static final int AF_REQUEST_CODE = 256;
    public static final int AF_REQUEST_OTHER = 257;
    
    public final static String AF_BROADCAST_ACTION_POINT_NOTIFY = "ACTION_POINT_NOTIFY";
    public final static String APP_TAG = "Carlcare";
    
    public static final int PHOTO_WALL_MAX = 4;
    public static final int DESC_INPUT_LEN_MAX = 250;
    public static final String ACTIVITY_TYPE_KEY = "Profile_type";
    public static final String ACTIVITY_ORDERDETAIL = "orderDetailActivity";
    public static final String ACTIVITY_SATISFACTION = "satisfactionActivity";
    public static final String ACTIVITY_FEEDBACK = "feedbackActivity";
    public static final String ACTIVITY_FIXAPPOINTMENT = "fixAppointmentActivity";
    public static final String ACTIVITY_APPOINTMENTCONFIRM = "appointmentActivity";
    public static final String ACTIVITY_LOOKUP = "lookupActivity";
    public static final String COMMENT_ADVICE_NUM = "X1";
    public static final CharSequence FILEMANAGER = "file";
    
    public static final int MSG_UPDATE = 1;
    public static final int MSG_COMPLETE = 2;
    public static final int MSG_CLEAR = 3;
    public static final int MSG_FAILED = 4;
    public static final int MSG_POLL = 5;
    //home key
    public static final String SYSTEM_HOME_KEY = "homekey";
    public static final String SYSTEM_HOME_KEY_LONG = "recentapps";
    public static final String SYSTEM_REASON = "reason";
    
    //point 1st name
    public static final String PREFERENCE_ENTRANCE_KEY = "preference_entrance";
    public static final String PREFERENCE_FROM_ACTIVITY_KEY = "pointFromActivity";
    
    /**
     * Treats null, empty text, whitespace-only text and the literal text null as empty. For
     * example, "  " gives true and "null" gives true, but " null " gives false, because the
     * comparison with null is made on the untrimmed string.
     */
    public static boolean isEmpty(String s) {
        return s == null || "".equals(s) || "".equals(s.trim()) || "null".equals(s);
    }
    
    /** password must be non-empty and contain only ASCII letters and digits */
	public static boolean isValidPwd(String pwd) {

		boolean result = false;

		if (pwd != null && pwd.length() > 0) {

			int count = pwd.length();
			char current;

			// The first character outside 0-9, a-z and A-Z returns false at once. For example,
			// "abc1" passes every index and returns true, while "ab-c" stops at index 2. Non-ASCII
			// letters are rejected too.
			for (int index = 0; index < count; index++) {
				current = pwd.charAt(index);
				if ((current < '0' || current > '9')
						&& (current < 'a' || current > 'z')
						&& (current < 'A' || current > 'Z')) {
					return result;
				}
			}

			result = true;
		}

		return result;
	}
	
	public static boolean isValidEmail(String email)
	{
		if (TextUtils.isEmpty(email))
			return false;
		String pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		// The pattern is recompiled on every call.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(email);
		return m.matches();
	}
    
}
