/*
 * Input filter that returns an empty string, dropping the insertion, when the inserted source
 * equals "\n" or " "; any other text, such as pasted text containing spaces, is returned
 * unchanged.
 */
package com.fennotra.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops a typed new line or space from a one-line field.
 */
public class MyEditLinstene implements InputFilter {

	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (source.equals("\n") || source.equals(" ")) {
			return "";
		}
		return source;
	}
}
