/*
 * Holds network action strings, each shaped as a screen name followed by an operation name, so
 * values from different screens stay distinct. Interface fields are implicitly public static
 * final, which makes these compile-time constants inlined into callers. Changing a value therefore
 * needs every user recompiled.
 */
package com.telnovel.network;

public interface NetworkActions {
	public static final String ACTION_LOGIN = "LoginActivity.login";
	public static final String ACTION_REGISTER = "RegistActivity.register";
	public static final String ACTION_STARTUP = "MainActivity.startup";
	public static final String ACTION_FIND_BACK_PWD = "FindbackPwdActivity.find.back.pwd";
	public static final String ACTION_RESET_PWD = "ResetPwdActivity.reset.password";
	public static final String ACTION_POINT_NOTIFY = "MainActivity.point_notify";

	/**
	 * Order-detail and verification-code actions; the two forget-password actions share a prefix
	 * and differ only in the last operation.
	 */
	public static final String ACTION_ORDER_DETAIL = "OrderDetailActivity.order.detail";
	public static final String ACTION_FORGET_PWD_CHECK_CODE = "ForgetPwdActivity.forget.pwd.check.code";
	public static final String ACTION_FORGET_PWD_GET_CODE = "ForgetPwdActivity.forget.pwd.get.code";
	public static final String ACTION_REGISTER_GET_CODE = "RegistActivity.register.get.code";
	
	public static final String ACTION_SYS_MSG = "SystemMessageActivity.sys.msg";
	public static final String ACTION_VERSION_UPDATE = "VersionUpdateActivity.version.update";
	public static final String ACTION_CHECK_VERSION = "AboutActivity.check_new_version";

	/**
	 * Appointment, profile and order-cancel actions follow, each with its screen name at the start
	 * of its value.
	 */
	public static final String ACTION_APPOINTMENT_CONFIRM = "AppointmentConfirmActivity.appointment.confirm";
	public static final String ACTION_APPOINTMENT_SELECTION = "AppointmentSelectionActivity.appointment.selection";

	public static final String ACTION_FEEDBACK_DETAIL = "FeedbackDetailActivity.feedback.detail";
	public static final String ACTION_MY_PROFILE = "MyProfileActivity.myprofile";

	public static final String ACTION_MY_APPOINTMENT_CANCER = "MyAppointmentActivity.myappointment.cancel";
	public static final String ACTION_MY_APPOINTMENT_ORDER = "MyAppointmentActivity.myappointment.order";

	public static final String ACTION_ORDER_CANCEL_ORDER = "OrderCancelDetailActivity.order.cancel.order";
	public static final String ACTION_ORDER_CANCEL_DETAIL = "OrderCancelDetailActivity.order.cancel.detail";

	/**
	 * Satisfaction-score actions and the region action, which uses an underscore rather than dots
	 * after the screen name.
	 */
	public static final String ACTION_SATISFACTION_SCORE_LAST = "SatisfactionScoreActivity.score.last";
	public static final String ACTION_SATISFACTION_SCORE_USER_COMMENT = "SatisfactionScoreActivity.score.user.comment";
	public static final String ACTION_COUNTRY_REGION_INFO = "RegionActivity.country_region";
}
