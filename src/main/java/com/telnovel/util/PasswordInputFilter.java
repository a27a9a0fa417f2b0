/*
 * Checks each inserted character. When any is dropped, the kept ones replace the insert as plain
 * text; otherwise null accepts it as typed.
 */
package com.telnovel.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only ASCII letters and digits through, the rule of ContantUtil.isValidPwd.
 */
public class PasswordInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = new StringBuilder();
		boolean changed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			// Pasting "ab_1!" leaves "ab1".
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(c);
			} else {
				changed = true;
			}
		}
		return changed ? sb.toString() : null;
	}
}
