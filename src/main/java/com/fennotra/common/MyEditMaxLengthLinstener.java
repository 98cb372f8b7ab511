/*
 * TextWatcher that enforces the limit in onTextChanged alone, working on the EditText it was given
 * rather than on the sequence passed in.
 */
package com.fennotra.common;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText below max characters: reaching max cuts the text to max - 1 and keeps the
 * cursor where it was, or at the end.
 */
public class MyEditMaxLengthLinstener implements TextWatcher {
	private int max;
	private EditText editText;

	public MyEditMaxLengthLinstener(int max, EditText editText) {
		this.max = max;
		this.editText = editText;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		// Example: with max 10, typing the tenth character makes the length 10, so the text
		// becomes its first 9 characters. max must be at least 1 for the substring. setText fires
		// onTextChanged again, but the length is then 9, so it stops there.
		if (editable.length() >= max) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			editText.setText(editable.toString().substring(0, max - 1));
			// setText installs a new Editable, so it is fetched again before the cursor is set on
			// it; a cursor that was at 10 clamps to 9.
			editable = editText.getText();
			if (selEndIndex > editable.length()) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}
}
