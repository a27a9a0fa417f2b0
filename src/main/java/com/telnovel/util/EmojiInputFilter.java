/*
 * Checks each inserted character. If any is dropped, the kept characters replace the inserted
 * range as a plain String; otherwise null tells the text view to take the insert unchanged.
 */
package com.telnovel.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from typed text: characters outside the BMP (surrogate pairs), the symbol and
 * dingbat blocks, and the joiner/variation selector used to build emoji sequences.
 */
public class EmojiInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = new StringBuilder();
		boolean changed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (isEmojiChar(c)) {
				changed = true;
			} else {
				sb.append(c);
			}
		}
		return changed ? sb.toString() : null;
	}

	private static boolean isEmojiChar(char c) {
		// Each half of a surrogate pair matches on its own, so a whole supplementary character
		// goes: "hi" followed by a face emoji leaves "hi".
		return Character.isSurrogate(c)
				|| (c >= 0x2300 && c <= 0x23FF)
				|| (c >= 0x2600 && c <= 0x27BF)
				|| (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0x200D || c == 0xFE0F;
	}
}
