/*
 * Attaches a watcher that regroups a card-number field into blocks of four after every edit,
 * removing existing spaces first so that regrouping is stable.
 */
package com.obvalia.plugin.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditNumUtil {

	/**
	 * 输入卡号时每 4 位插入一个空格，如 "6222021234" 显示为 "6222 0212 34"
	 */
	public static void bankCardNumAddSpace(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-space character counts toward the groups, so an insertion or deletion
				// mid-number shifts all later blocks.
				String digits = s.toString().replace(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						sb.append(' ');
					}
					sb.append(digits.charAt(i));
				}
				String text = sb.toString();
				if (!text.equals(s.toString())) {
					// The watcher detaches while it sets the text, since setText would otherwise
					// call afterTextChanged again; the cursor then moves to the end, even after an
					// edit made mid-number.
					editText.removeTextChangedListener(this);
					editText.setText(text);
					editText.setSelection(text.length());
					editText.addTextChangedListener(this);
				}
			}
		});
	}
}
