/*
 * Holds fixed lookup tables that turn short codes and menu positions into Android string resource
 * ids for four things: a device fault report (a category, then a sub-fault), a five-choice
 * satisfaction reason, a three-level FAQ, and weekday names. Every table is a set of parallel
 * arrays joined only by index, so a caller picks a position in one array and reads the same
 * position, or the same row and column, in its partners. The fault data appears twice. The comment
 * tables put an advice entry at index 0 and shift each code by one, while the broken tables have
 * no advice entry and list categories in order of resource name. The language does not tie array
 * lengths together, so adding, removing or reordering an entry in one array without its partners
 * silently pairs codes with the wrong labels.
 */
package com.telnovel.carlcare.model;

import com.telnovel.carlcare.R;

/**
 * Fields of an interface are implicitly public, static and final, so any class can read them as
 * CommonConst.name or by implementing the interface. Final fixes only each array reference. A
 * write to an element, such as commentType[0] = "X", compiles and changes the table for every
 * reader in the process, so treat the contents as read-only. Every label here is an int resource
 * id, and its text comes from the app's string resources when it is looked up.
 */
public interface CommonConst {
	/**
	 * The 14 codes of every category but advice: commentType[i] is the code of commentValue[i + 1]
	 * (and of row i + 1 of commentIdRef and commentValueRef). "A5" sits last, at index 13, so that
	 * it meets auto_alert at index 14 of commentValue. Moving it back between "A4" and "A6" would
	 * shift every later label by one position.
	 */
	public final static String[] commentType = new String[] {
			"A1",
			"A2",
			"A3",
			"A4",
			"A6",
			"A7",
			"A8",
			"A9",
			"A10",
			"A11",
			"A12",
			"A13",
			"A14",

			"A5" };
	/**
	 * Entry i is the label for commentType[i - 1]; entry 0, advice, has no code. For example, index 1
	 * ("A1") is auto_power and index 14 ("A5") is auto_alert. These are resource ids, not text, so resolve them through Resources
	 * to get the localized string.
	 */
	public final static int[] commentValue = new int[] {
			R.string.auto_advice,
			R.string.auto_power,
			R.string.auto_cellularaccess,
			R.string.auto_connectivity,
			R.string.auto_audio,
			R.string.auto_cosmetics,
			R.string.auto_mechanics,
			R.string.auto_display,
			R.string.auto_camera,
			R.string.auto_keypad,
			R.string.auto_sim,
			R.string.auto_charging_battery,
			R.string.auto_applications,
			R.string.auto_memory,
			R.string.auto_alert,
	};

	/**
	 * Row i holds the sub-codes for commentValue[i]. Row 0 (advice) is empty, so that category has no
	 * sub-choices, and reading element 0 of that row throws ArrayIndexOutOfBoundsException. Codes
	 * are not in numeric order, because each one is paired by position with commentValueRef: in
	 * row 1, "B6" is auto_boot_failure and "B1" is auto_doesnt_switch_on. Sorting a row would
	 * break that pairing. These rows hold the same lists as brokenIdRef in a different row order,
	 * so edit a row in both tables.
	 */
	public final static String[][] commentIdRef = new String[][] {
			new String[]{ },
			new String[] { "B6", "B2", "B1", "B5", "B7", "B4", "B3" },
			new String[] { "B13", "B10", "B19", "B23", "B21", "B17", "B8",
					"B9", "B18", "B22", "B20", "B16", "B11", "B15", "B14",
					"B12" },
			new String[] { "B25", "B27", "B31", "B29", "B35", "B33", "B24",
					"B26", "B30", "B28", "B34", "B32" },
			new String[] { "B41", "B38", "B36", "B39", "B37", "B40" },
			new String[] { "B49", "B48", "B47", "B50", "B45", "B46" },
			new String[] { "B55", "B57", "B56", "B52", "B54", "B58", "B51",
					"B53" },
			new String[] { "B64", "B66", "B65", "B62", "B63", "B61", "B60",
					"B67", "B68", "B59" },
			new String[] { "B69", "B70", "B72", "B71" },
			new String[] { "B74", "B73", "B77", "B75", "B76" },
			new String[] { "B78", "B81", "B82", "B79", "B80" },
			new String[] { "B87", "B85", "B86", "B88", "B84", "B83" },
			new String[] { "B93", "B94", "B89", "B92", "B90", "B91" },
			new String[] { "B96", "B95", "B97" },
			new String[] { "B44", "B42", "B43" }};

	/**
	 * Row i, column j is the label of commentIdRef[i][j], so each row here must keep the same
	 * length and order as the matching row there. For example, row 14 (code "A5") column 1 pairs
	 * "B42" with auto_ringing_tone_issue. Row 0 is empty, to match the advice category, which has
	 * no sub-faults. The same resource id can appear in several rows: auto_mechanically_broken
	 * sits under display, camera and keypad, and auto_error_message sits under camera and
	 * applications. Finding a sub-code from a label alone is therefore ambiguous, so search only
	 * within the chosen category's row. These rows match brokenValueRef, in a different row order.
	 */
	public final static int[][] commentValueRef = new int[][] {
		new int[]{  },
		new int[] { R.string.auto_boot_failure, R.string.auto_doesnt_switch_off, R.string.auto_doesnt_switch_on,
		R.string.auto_phone_locks_up__not_responding, R.string.auto_phone_restarts_reboots,
		R.string.auto_selftest_failure___contact_service, R.string.auto_switches_off },
		new int[] { R.string.auto_bad_transmission, R.string.auto_drops_calls, R.string.auto_drops_continuous_data_connection,
		R.string.auto_drops_dvp_h_connection, R.string.auto_drops_gps_connection, R.string.auto_drops_packet_data_connection,
		R.string.auto_no_calls_in, R.string.auto_no_calls_out, R.string.auto_no_continuous_data_connection,
		R.string.auto_no_dvb_h_connection, R.string.auto_no_gps_connection, R.string.auto_no_packet_data_connection,
		R.string.auto_no_service, R.string.auto_no_service_with_all_bands__modes, R.string.auto_no_supplementary_services,
		R.string.auto_poor_reception_bad_receiving },
		new int[] { R.string.auto_drops_bluetooth_connection, R.string.auto_drops_ir_connection, R.string.auto_drops_serial_cable_connection,
		R.string.auto_drops_usb_cable_connection, R.string.auto_drops_video_output, R.string.auto_drops_wlan_connection,
		R.string.auto_no_bluetooth_connection, R.string.auto_no_ir_connection, R.string.auto_no_serial_cable_connection,
		R.string.auto_no_usb_cable_connection, R.string.auto_no_video_output, R.string.auto_no_wlan_connection },
		new int[] { R.string.auto_application_audio, R.string.auto_no_incoming_audio, R.string.auto_no_outgoing_audio,
		R.string.auto_poor_incoming_audio_quality, R.string.auto_poor_outgoing_audio_quality, R.string.auto_problem_with_audio_adjustment },
		new int[] { R.string.auto_broken, R.string.auto_out_of_shape, R.string.auto_painting_issue,
		R.string.auto_poor_fit, R.string.auto_scratched, R.string.auto_worn },
		new int[] { R.string.auto_connector, R.string.auto_covers, R.string.auto_flashlight, R.string.auto_flip,
			R.string.auto_hinge, R.string.auto_sim_gate, R.string.auto_slide, R.string.auto_touchpad },
		new int[] { R.string.auto_backlight_issue, R.string.auto_bad_pixel, R.string.auto_blank_display,
			R.string.auto_black_lines, R.string.auto_color_issue, R.string.auto_contrast_issue, R.string.auto_fading,
			R.string.auto_flickering, R.string.auto_mechanically_broken, R.string.auto_segments_missing },
		new int[] { R.string.auto_bad_image, R.string.auto_error_message, R.string.auto_mechanically_broken,
			R.string.auto_no_functionality },
		new int[] {R.string.auto_backlight_issue, R.string.auto_keys_do_not_work, R.string.auto_mechanically_broken,
		R.string.auto_no_tone, R.string.auto_poor_fit },
		new int[] {R.string.auto_insert_sim_card, R.string.auto_invalid_sim_card, R.string.auto_locked_phone,
		R.string.auto_pin_code, R.string.auto_sim_card_rejected },
		new int[] {R.string.auto_back_up_battery_empty, R.string.auto_battery_overheating, R.string.auto_doesnt_stop_charging,
		R.string.auto_emergency_battery_failure, R.string.auto_low_battery_capacity_battery_drains_fast,
		R.string.auto_no_charging },
		new int[] { R.string.auto_application_crashes, R.string.auto_error_message, R.string.auto_loss_of_user_data,
		R.string.auto_performance__usability_failure, R.string.auto_phone_locks_up__not_responding,
		R.string.auto_phone_restarts__reboots },
		new int[] { R.string.auto_memory_card_related, R.string.auto_mmc_rejected__invalid, R.string.auto_phone_memory_related},
		new int[] { R.string.auto_application_alert, R.string.auto_ringing_tone_issue, R.string.auto_vibra_issue } };

	// customer satisfaction type
	public final static String[] satisfactionNum = new String[] {
			"1",
			"2",
			"3",
			"4",
			"5",
	};
	/**
	 * Entry i is the label for satisfactionNum[i], which is the code String.valueOf(i + 1): "1" is
	 * auto_too_much_delay and "5" is auto_others. Both arrays have five entries and are joined
	 * only by position, so a new reason needs a new code added to satisfactionNum at the same
	 * index. Unlike commentValue, there is no leading advice slot here, so no offset applies
	 * between a code and its label.
	 */
	public final static int[] satisfactionValue = new int[] {
			R.string.auto_too_much_delay,
			R.string.auto_repair_quality_not_good,
			R.string.auto_service_attitude_not_good,
			R.string.auto_service_center_is_too_far,
			R.string.auto_others,
	};


	// broken type
	public final static String[] brokenType = new String[] {
			"A5",
			"A13",
			"A4",
			"A9",
			"A2",
			"A12",
			"A3",
			"A6",
			"A8",
			"A10",
			"A7",
			"A14",
			"A1",
			"A11",
	};
	/**
	 * brokenValue[i] labels brokenType[i] at the same index, with no advice slot and no offset.
	 * This differs from commentValue, where a label sits one place after its code. The entries run
	 * in order of resource name, which is why "A5" (auto_alert) comes first here but sits at index
	 * 14 of commentValue. The set of code-label pairs equals the commentType and commentValue
	 * pairs; for example, "A1" is auto_power in both, so a code read from either table resolves to
	 * the same category. Turning an index in one table into an index in the other needs a search
	 * by code, not arithmetic.
	 */
	public final static int[] brokenValue = new int[] {
			R.string.auto_alert,
			R.string.auto_applications,
			R.string.auto_audio,
			R.string.auto_camera,
			R.string.auto_cellularaccess,
			R.string.auto_charging_battery,
			R.string.auto_connectivity,
			R.string.auto_cosmetics,
			R.string.auto_display,
			R.string.auto_keypad,
			R.string.auto_mechanics,
			R.string.auto_memory,
			R.string.auto_power,
			R.string.auto_sim,
	};
	/**
	 * Row i holds the sub-codes of brokenType[i], and it is the same list, in the same order, as
	 * the commentIdRef row whose category code matches. For example, row 12 belongs to "A1" and
	 * equals commentIdRef[1], and row 0 ("A5") equals commentIdRef[14]. There is no empty advice
	 * row, so every row here has at least three codes and element 0 of any row can be read. The
	 * order within a row is the pairing with brokenValueRef, so a change here must be made at the
	 * same row and column there.
	 */
	public final static String[][] brokenIdRef = new String[][] {
			new String[] { "B44", "B42", "B43" },
			new String[] { "B93", "B94", "B89", "B92", "B90", "B91" },
			new String[] { "B41", "B38", "B36", "B39", "B37", "B40" },
			new String[] {"B69", "B70", "B72", "B71" },
			new String[] { "B13", "B10", "B19", "B23", "B21", "B17", "B8",
			"B9", "B18", "B22", "B20", "B16", "B11", "B15", "B14",
			"B12" },
			new String[] {"B87", "B85", "B86", "B88", "B84", "B83" },
			new String[] { "B25", "B27", "B31", "B29", "B35", "B33", "B24",
			"B26", "B30", "B28", "B34", "B32" },
			new String[] { "B49", "B48", "B47", "B50", "B45", "B46" },
			new String[] {"B64", "B66", "B65", "B62", "B63", "B61", "B60",
			"B67", "B68", "B59" },
			new String[] { "B74", "B73", "B77", "B75", "B76" },
			new String[] {"B55", "B57", "B56", "B52", "B54", "B58", "B51",
			"B53" },
			new String[] { "B96", "B95", "B97" },
			new String[] {"B6", "B2", "B1", "B5", "B7", "B4", "B3" },
			new String[] { "B78", "B81", "B82", "B79", "B80" }
	};
	/**
	 * Row i, column j labels brokenIdRef[i][j], and rows follow the order of brokenType. As a
	 * worked case, row 13 is "A11" (auto_sim), and its column 4 pairs "B80" with
	 * auto_sim_card_rejected. The same pair is found at commentIdRef[10][4] and
	 * commentValueRef[10][4]. Each row here repeats a commentValueRef row exactly, so a changed
	 * label must be changed in both tables. Otherwise the two tables give different text for one
	 * code.
	 */
	public final static int[][] brokenValueRef = new int[][] {
			new int[] {R.string.auto_application_alert, R.string.auto_ringing_tone_issue, R.string.auto_vibra_issue },
			new int[] { R.string.auto_application_crashes, R.string.auto_error_message, R.string.auto_loss_of_user_data,
					R.string.auto_performance__usability_failure, R.string.auto_phone_locks_up__not_responding,
					R.string.auto_phone_restarts__reboots },
			new int[] { R.string.auto_application_audio, R.string.auto_no_incoming_audio, R.string.auto_no_outgoing_audio,
					R.string.auto_poor_incoming_audio_quality, R.string.auto_poor_outgoing_audio_quality, R.string.auto_problem_with_audio_adjustment },
			new int[] { R.string.auto_bad_image, R.string.auto_error_message, R.string.auto_mechanically_broken,
					R.string.auto_no_functionality },
			new int[] { R.string.auto_bad_transmission, R.string.auto_drops_calls, R.string.auto_drops_continuous_data_connection,
					R.string.auto_drops_dvp_h_connection, R.string.auto_drops_gps_connection, R.string.auto_drops_packet_data_connection,
					R.string.auto_no_calls_in, R.string.auto_no_calls_out, R.string.auto_no_continuous_data_connection,
					R.string.auto_no_dvb_h_connection, R.string.auto_no_gps_connection, R.string.auto_no_packet_data_connection,
					R.string.auto_no_service, R.string.auto_no_service_with_all_bands__modes, R.string.auto_no_supplementary_services,
					R.string.auto_poor_reception_bad_receiving },
			new int[] { R.string.auto_back_up_battery_empty, R.string.auto_battery_overheating, R.string.auto_doesnt_stop_charging,
					R.string.auto_emergency_battery_failure, R.string.auto_low_battery_capacity_battery_drains_fast,
					R.string.auto_no_charging },
			new int[] {R.string.auto_drops_bluetooth_connection, R.string.auto_drops_ir_connection, R.string.auto_drops_serial_cable_connection,
					R.string.auto_drops_usb_cable_connection, R.string.auto_drops_video_output, R.string.auto_drops_wlan_connection,
					R.string.auto_no_bluetooth_connection, R.string.auto_no_ir_connection, R.string.auto_no_serial_cable_connection,
					R.string.auto_no_usb_cable_connection, R.string.auto_no_video_output, R.string.auto_no_wlan_connection },
			new int[] { R.string.auto_broken, R.string.auto_out_of_shape, R.string.auto_painting_issue,
					R.string.auto_poor_fit, R.string.auto_scratched, R.string.auto_worn },
			new int[] { R.string.auto_backlight_issue, R.string.auto_bad_pixel, R.string.auto_blank_display,
					R.string.auto_black_lines, R.string.auto_color_issue, R.string.auto_contrast_issue, R.string.auto_fading,
					R.string.auto_flickering, R.string.auto_mechanically_broken, R.string.auto_segments_missing },
			new int[] { R.string.auto_backlight_issue, R.string.auto_keys_do_not_work, R.string.auto_mechanically_broken,
					R.string.auto_no_tone, R.string.auto_poor_fit },
			new int[] { R.string.auto_connector, R.string.auto_covers, R.string.auto_flashlight, R.string.auto_flip,
					R.string.auto_hinge, R.string.auto_sim_gate, R.string.auto_slide, R.string.auto_touchpad },
			new int[] { R.string.auto_memory_card_related, R.string.auto_mmc_rejected__invalid, R.string.auto_phone_memory_related},
			new int[] { R.string.auto_boot_failure, R.string.auto_doesnt_switch_off, R.string.auto_doesnt_switch_on,
					R.string.auto_phone_locks_up__not_responding, R.string.auto_phone_restarts_reboots,
					R.string.auto_selftest_failure___contact_service, R.string.auto_switches_off },
			new int[] { R.string.auto_insert_sim_card, R.string.auto_invalid_sim_card, R.string.auto_locked_phone,
					R.string.auto_pin_code, R.string.auto_sim_card_rejected },
	};

	// faq type
	public final static int[] mainFaqTypes = new int[] { R.string.communication, R.string.app, R.string.system, R.string.hardware,
		R.string.after_sales_services, R.string.sales, R.string.others };
	/**
	 * Row i lists the sub-categories of mainFaqTypes[i], so both arrays need the same count,
	 * seven. Only row 0 (communication) is split, into dial, message, network, tarriff and
	 * bluetooth; every other row holds the single entry faqdefault. Row i's length must also equal
	 * faqAnswerQuestion[i].length, because the sub-category index chosen here is the second index
	 * there. A row with two entries matched against a single FAQ block would throw
	 * ArrayIndexOutOfBoundsException when the second entry is picked.
	 */
	public final static int[][] subFaqTypes = new int[][] {
		new int[] {R.string.dial, R.string.message, R.string.network, R.string.tarriff, R.string.bluetooth},
		new int[] {R.string.faqdefault},
		new int[] {R.string.faqdefault},
		new int[] {R.string.faqdefault},
		new int[] {R.string.faqdefault},
		new int[] {R.string.faqdefault},
		new int[] {R.string.faqdefault}
	};
	/**
	 * Indexed as faqAnswerQuestion[main][sub][n][k], where main follows mainFaqTypes, sub follows
	 * subFaqTypes[main], n is the entry within that list, and k is 0 for the question id and 1 for
	 * the answer id. The lists differ in size. Under communication, dial has 21 entries, message
	 * 7, network 22, tarriff 5 and bluetooth 2; app and system have 50 each, hardware 22,
	 * after-sales 15, sales 5 and others 1. Loops must therefore use each list's own length, not a
	 * shared count. For example, [0][3][4] is the last tarriff pair, and [0][3][5] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static int[][][][] faqAnswerQuestion = new int[][][][] {
		new int[][][] {
			new int[][] 
			{ {R.string.communication_dial_qustion_0,R.string.communication_dial_answer_0},
			{ R.string.communication_dial_qustion_1,R.string.communication_dial_answer_1 },
			{R.string.communication_dial_qustion_2,R.string.communication_dial_answer_2 },
			{ R.string.communication_dial_qustion_3,R.string.communication_dial_answer_3 },
			{ R.string.communication_dial_qustion_4,R.string.communication_dial_answer_4 },
			{R.string.communication_dial_qustion_5,R.string.communication_dial_answer_5 },
			{ R.string.communication_dial_qustion_6,R.string.communication_dial_answer_6 },
			{ R.string.communication_dial_qustion_7,R.string.communication_dial_answer_7 },
			{ R.string.communication_dial_qustion_8,R.string.communication_dial_answer_8 },
			{ R.string.communication_dial_qustion_9,R.string.communication_dial_answer_9 },
			{ R.string.communication_dial_qustion_10,R.string.communication_dial_answer_10 },
			{ R.string.communication_dial_qustion_11,R.string.communication_dial_answer_11 },
			{ R.string.communication_dial_qustion_12,R.string.communication_dial_answer_12 },
			{ R.string.communication_dial_qustion_13,R.string.communication_dial_answer_13 },
			{ R.string.communication_dial_qustion_14,R.string.communication_dial_answer_14 },
			{ R.string.communication_dial_qustion_15,R.string.communication_dial_answer_15 },
			{ R.string.communication_dial_qustion_16,R.string.communication_dial_answer_16 },
			{ R.string.communication_dial_qustion_17,R.string.communication_dial_answer_17 },
			{ R.string.communication_dial_qustion_18,R.string.communication_dial_answer_18 },
			{ R.string.communication_dial_qustion_19,R.string.communication_dial_answer_19 },
			{R.string.communication_dial_qustion_20,R.string.communication_dial_answer_20 }},
			{{ R.string.communication_message_qustion_0,R.string.communication_message_answer_0 },
			{ R.string.communication_message_qustion_1,R.string.communication_message_answer_1 },
			{ R.string.communication_message_qustion_2,R.string.communication_message_answer_2 },
			{ R.string.communication_message_qustion_3,R.string.communication_message_answer_3 },
			{ R.string.communication_message_qustion_4,R.string.communication_message_answer_4 },
			{ R.string.communication_message_qustion_5,R.string.communication_message_answer_5 },
			{ R.string.communication_message_qustion_6,R.string.communication_message_answer_6 }},
			{{R.string.communication_network_qustion_0,R.string.communication_network_answer_0 },
			{ R.string.communication_network_qustion_1,R.string.communication_network_answer_1 },
			{ R.string.communication_network_qustion_2,R.string.communication_network_answer_2 },
			{ R.string.communication_network_qustion_3,R.string.communication_network_answer_3 },
			{ R.string.communication_network_qustion_4,R.string.communication_network_answer_4 },
			{ R.string.communication_network_qustion_5,R.string.communication_network_answer_5 },
			{ R.string.communication_network_qustion_6,R.string.communication_network_answer_6 },
			{ R.string.communication_network_qustion_7,R.string.communication_network_answer_7 },
			{ R.string.communication_network_qustion_8,R.string.communication_network_answer_8 },
			{ R.string.communication_network_qustion_9,R.string.communication_network_answer_9 },
			{ R.string.communication_network_qustion_10,R.string.communication_network_answer_10 },
			{R.string.communication_network_qustion_11,R.string.communication_network_answer_11 },
			{ R.string.communication_network_qustion_12,R.string.communication_network_answer_12 },
			{ R.string.communication_network_qustion_13,R.string.communication_network_answer_13 },
			{ R.string.communication_network_qustion_14,R.string.communication_network_answer_14 },
			{ R.string.communication_network_qustion_15,R.string.communication_network_answer_15 },
			{ R.string.communication_network_qustion_16,R.string.communication_network_answer_16 },
			{ R.string.communication_network_qustion_17,R.string.communication_network_answer_17 },
			{ R.string.communication_network_qustion_18,R.string.communication_network_answer_18 },
			{ R.string.communication_network_qustion_19,R.string.communication_network_answer_19 },
			{ R.string.communication_network_qustion_20,R.string.communication_network_answer_20 },
			{R.string.communication_network_qustion_21,R.string.communication_network_answer_21 }},
			{{R.string.communication_tarriff_qustion_0,R.string.communication_tarriff_answer_0 },
			{R.string.communication_tarriff_qustion_1,R.string.communication_tarriff_answer_1 },
			{R.string.communication_tarriff_qustion_2,R.string.communication_tarriff_answer_2 },
			{R.string.communication_tarriff_qustion_3,R.string.communication_tarriff_answer_3 },
			{ R.string.communication_tarriff_qustion_4,R.string.communication_tarriff_answer_4 }},
			{{ R.string.communication_bluetooth_qustion_0,R.string.communication_bluetooth_answer_0 },
			{R.string.communication_bluetooth_qustion_1,R.string.communication_bluetooth_answer_1 }}},
		new int[][][]{
			new int[][]{
			{R.string.app_qustion_0,R.string.app_answer_0 },
			{R.string.app_qustion_1,R.string.app_answer_1 },
			{R.string.app_qustion_2,R.string.app_answer_2 },
			{R.string.app_qustion_3,R.string.app_answer_3 },
			{R.string.app_qustion_4,R.string.app_answer_4 },
			{R.string.app_qustion_5,R.string.app_answer_5 },
			{R.string.app_qustion_6,R.string.app_answer_6 },
			{R.string.app_qustion_7,R.string.app_answer_7 },
			{R.string.app_qustion_8,R.string.app_answer_8 },
			{R.string.app_qustion_9,R.string.app_answer_9 },
			{ R.string.app_qustion_10,R.string.app_answer_10 },
			{R.string.app_qustion_11,R.string.app_answer_11 },
			{ R.string.app_qustion_12,R.string.app_answer_12 },
			{R.string.app_qustion_13,R.string.app_answer_13 },
			{ R.string.app_qustion_14,R.string.app_answer_14 },
			{R.string.app_qustion_15,R.string.app_answer_15 },
			{R.string.app_qustion_16,R.string.app_answer_16 },
			{R.string.app_qustion_17,R.string.app_answer_17 },
			{R.string.app_qustion_18,R.string.app_answer_18 },
			{R.string.app_qustion_19,R.string.app_answer_19 },
			{R.string.app_qustion_20,R.string.app_answer_20 },
			{ R.string.app_qustion_21,R.string.app_answer_21 },
			{R.string.app_qustion_22,R.string.app_answer_22 },
			{R.string.app_qustion_23,R.string.app_answer_23 },
			{ R.string.app_qustion_24,R.string.app_answer_24 },
			{R.string.app_qustion_25,R.string.app_answer_25 },
			{ R.string.app_qustion_26,R.string.app_answer_26 },
			{ R.string.app_qustion_27,R.string.app_answer_27 },
			{R.string.app_qustion_28,R.string.app_answer_28 },
			{R.string.app_qustion_29,R.string.app_answer_29 },
			{ R.string.app_qustion_30,R.string.app_answer_30 },
			{R.string.app_qustion_31,R.string.app_answer_31 },
			{R.string.app_qustion_32,R.string.app_answer_32 },
			{ R.string.app_qustion_33,R.string.app_answer_33 },
			{R.string.app_qustion_34,R.string.app_answer_34 },
			{R.string.app_qustion_35,R.string.app_answer_35 },
			{ R.string.app_qustion_36,R.string.app_answer_36 },
			{ R.string.app_qustion_37,R.string.app_answer_37 },
			{R.string.app_qustion_38,R.string.app_answer_38 },
			{ R.string.app_qustion_39,R.string.app_answer_39 },
			{R.string.app_qustion_40,R.string.app_answer_40 },
			{R.string.app_qustion_41,R.string.app_answer_41 },
			{R.string.app_qustion_42,R.string.app_answer_42 },
			{ R.string.app_qustion_43,R.string.app_answer_43 },
			{R.string.app_qustion_44,R.string.app_answer_44 },
			{ R.string.app_qustion_45,R.string.app_answer_45 },
			{R.string.app_qustion_46,R.string.app_answer_46 },
			{R.string.app_qustion_47,R.string.app_answer_47 },
			{R.string.app_qustion_48,R.string.app_answer_48 } ,
			{R.string.app_qustion_49,R.string.app_answer_49 }
			}},
		new int[][][]{
			new int[][]{
			{ R.string.system_qustion_0,R.string.system_answer_0 },
			{ R.string.system_qustion_1,R.string.system_answer_1 },
			{ R.string.system_qustion_2,R.string.system_answer_2 },
			{ R.string.system_qustion_3,R.string.system_answer_3 },
			{ R.string.system_qustion_4,R.string.system_answer_4 },
			 { R.string.system_qustion_5,R.string.system_answer_5 },
			{ R.string.system_qustion_6,R.string.system_answer_6 },
			{R.string.system_qustion_7,R.string.system_answer_7 },
			{R.string.system_qustion_8,R.string.system_answer_8 },
			{R.string.system_qustion_9,R.string.system_answer_9 },
			{ R.string.system_qustion_10,R.string.system_answer_10 },
			{R.string.system_qustion_11,R.string.system_answer_11 },
			{R.string.system_qustion_12,R.string.system_answer_12 },
			{ R.string.system_qustion_13,R.string.system_answer_13 },
			{R.string.system_qustion_14,R.string.system_answer_14 },
			{R.string.system_qustion_15,R.string.system_answer_15 },
			{ R.string.system_qustion_16,R.string.system_answer_16 },
			{ R.string.system_qustion_17,R.string.system_answer_17 },
			{ R.string.system_qustion_18,R.string.system_answer_18 },
			{R.string.system_qustion_19,R.string.system_answer_19 },
			{R.string.system_qustion_20,R.string.system_answer_20 },
			{ R.string.system_qustion_21,R.string.system_answer_21 },
			{R.string.system_qustion_22,R.string.system_answer_22 },
			{R.string.system_qustion_23,R.string.system_answer_23 },
			{R.string.system_qustion_24,R.string.system_answer_24 },
			{R.string.system_qustion_25,R.string.system_answer_25 },
			{R.string.system_qustion_26,R.string.system_answer_26 },
			{ R.string.system_qustion_27,R.string.system_answer_27 },
			{ R.string.system_qustion_28,R.string.system_answer_28 },
			{ R.string.system_qustion_29,R.string.system_answer_29 },
			{ R.string.system_qustion_30,R.string.system_answer_30 },
			{R.string.system_qustion_31,R.string.system_answer_31 },
			{R.string.system_qustion_32,R.string.system_answer_32 },
			{ R.string.system_qustion_33,R.string.system_answer_33 },
			{R.string.system_qustion_34,R.string.system_answer_34 },
			{R.string.system_qustion_35,R.string.system_answer_35 },
			{R.string.system_qustion_36,R.string.system_answer_36 },
			{ R.string.system_qustion_37,R.string.system_answer_37 },
			{ R.string.system_qustion_38,R.string.system_answer_38 },
			{ R.string.system_qustion_39,R.string.system_answer_39 },
			{R.string.system_qustion_40,R.string.system_answer_40 },
			{ R.string.system_qustion_41,R.string.system_answer_41 },
			{ R.string.system_qustion_42,R.string.system_answer_42 },
			{R.string.system_qustion_43,R.string.system_answer_43 },
			{R.string.system_qustion_44,R.string.system_answer_44 },
			{R.string.system_qustion_45,R.string.system_answer_45 },
			{ R.string.system_qustion_46,R.string.system_answer_46 },
			{R.string.system_qustion_47,R.string.system_answer_47 },
			{R.string.system_qustion_48,R.string.system_answer_48 } ,
			{R.string.system_qustion_49,R.string.system_answer_49 }
			}},
		new int[][][]{
			new int[][]{
			{ R.string.hardware_qustion_0,R.string.hardware_answer_0 },
			{ R.string.hardware_qustion_1,R.string.hardware_answer_1 },
			{ R.string.hardware_qustion_2,R.string.hardware_answer_2 },
			{ R.string.hardware_qustion_3,R.string.hardware_answer_3 },
			{ R.string.hardware_qustion_4,R.string.hardware_answer_4 },
			{ R.string.hardware_qustion_5,R.string.hardware_answer_5 },
			{R.string.hardware_qustion_6,R.string.hardware_answer_6 },
			{ R.string.hardware_qustion_7,R.string.hardware_answer_7 },
			{R.string.hardware_qustion_8,R.string.hardware_answer_8 },
			{ R.string.hardware_qustion_9,R.string.hardware_answer_9 },
			{ R.string.hardware_qustion_10,R.string.hardware_answer_10 },
			{ R.string.hardware_qustion_11,R.string.hardware_answer_11 },
			{R.string.hardware_qustion_12,R.string.hardware_answer_12 },
			{ R.string.hardware_qustion_13,R.string.hardware_answer_13 },
			{ R.string.hardware_qustion_14,R.string.hardware_answer_14 },
			{ R.string.hardware_qustion_15,R.string.hardware_answer_15 },
			{ R.string.hardware_qustion_16,R.string.hardware_answer_16 },
			{ R.string.hardware_qustion_17,R.string.hardware_answer_17 },
			{R.string.hardware_qustion_18,R.string.hardware_answer_18 },
			{ R.string.hardware_qustion_19,R.string.hardware_answer_19 },
			{R.string.hardware_qustion_20,R.string.hardware_answer_20 },
			
			{ R.string.hardware_qustion_21,R.string.hardware_answer_21 }
			}},
		new int[][][]{
			new int[][]{
			{ R.string.after_sales_services_qustion_0,R.string.after_sales_services_answer_0 },
			{ R.string.after_sales_services_qustion_1,R.string.after_sales_services_answer_1 },
			{ R.string.after_sales_services_qustion_2,R.string.after_sales_services_answer_2 },
			{ R.string.after_sales_services_qustion_3,R.string.after_sales_services_answer_3 },
			{ R.string.after_sales_services_qustion_4,R.string.after_sales_services_answer_4 },
			{R.string.after_sales_services_qustion_5,R.string.after_sales_services_answer_5 },
			{R.string.after_sales_services_qustion_6,R.string.after_sales_services_answer_6 },
			{R.string.after_sales_services_qustion_7,R.string.after_sales_services_answer_7 },
			{R.string.after_sales_services_qustion_8,R.string.after_sales_services_answer_8 },
			{R.string.after_sales_services_qustion_9,R.string.after_sales_services_answer_9 },
			
			{R.string.after_sales_services_qustion_10,R.string.after_sales_services_answer_10 },
			{R.string.after_sales_services_qustion_11,R.string.after_sales_services_answer_11 },
			{R.string.after_sales_services_qustion_12,R.string.after_sales_services_answer_12 },
			{R.string.after_sales_services_qustion_13,R.string.after_sales_services_answer_13 },
			{R.string.after_sales_services_qustion_14,R.string.after_sales_services_answer_14 }
			}},
		new int[][][]{
			new int[][]{
			{ R.string.sales_qustion_0,R.string.sales_answer_0 },
			{R.string.sales_qustion_1,R.string.sales_answer_1 },
			{R.string.sales_qustion_2,R.string.sales_answer_2},
			{R.string.sales_qustion_3,R.string.sales_answer_3 },
			{ R.string.sales_qustion_4,R.string.sales_answer_4 }
			}},
		new int[][][]{
			new int[][]{
			{ R.string.others_qustion_0,R.string.others_answer_0 }
			}}
		};
	/**
	 * Index 0 is Sunday and index 6 is Saturday. A 1-based, Sunday-first day number such as
	 * java.util.Calendar.DAY_OF_WEEK (SUNDAY is 1, SATURDAY is 7) needs 1 subtracted before use:
	 * Calendar.WEDNESDAY, which is 4, gives index 3, R.string.wednesday. A Monday-first numbering
	 * such as java.time.DayOfWeek.getValue(), where MONDAY is 1 and SUNDAY is 7, needs value % 7
	 * instead: SUNDAY gives 7 % 7 = 0.
	 */
	public static final int[] weekValueRef = new int[]{R.string.sunday,R.string.monday,R.string.tuesday,R.string.wednesday,R.string.thursday,R.string.friday,R.string.saturday};
}
