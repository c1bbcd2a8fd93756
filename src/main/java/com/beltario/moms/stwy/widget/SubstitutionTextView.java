/*
 * A TextView that shows a string with its middle characters replaced by a mask string, keeping a
 * chosen number of leading and trailing characters, and can then color a range of what is shown.
 * The unmasked string is kept for getSubstitutionText while only the masked form is displayed.
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class SubstitutionTextView extends TextView {

	private String mText;
	/**
	 * Mask string; the four-argument setter replaces it, and later calls keep using the new value.
	 */
	private String ch = "*";
	public SubstitutionTextView(Context context) {
		super(context);
	}

	public SubstitutionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSubstitutionText(String text) {
		mText = text;
		// Zero kept at both ends masks every character.
		setReplace(mText, ch, 0, 0);
	}

	public void setSubstitutionText(String text, int start, int end) {
		mText = text;
		setReplace(mText, ch, start, end);
	}

	public void setSubstitutionText(String text, String ch, int start,
			int end) {
		this.mText = text;
		this.ch = ch;
		setReplace(mText, this.ch, start, end);
	}

	public void setPhoneText(String text) {
		// For example, "13812345678" (11 characters) keeps 3 and 2, giving "138" plus 6 masks plus
		// "78".
		setSubstitutionText(text, 3, 2);
	}

	public String getSubstitutionText() {
		return mText;
	}

	// Keeps the first start and last end characters and masks the rest with ch.
	private void setReplace(String text, String ch, int start, int end) {
		// When more characters are kept than exist, the text is shown unmasked.
		if ((end + start) > text.length() || (text.length() - end - start) < 0) {
			setText(text);
			return;
		}

		int k = (text.length() - end - start);
		String chstr = "";

		for (; k > 0; k--) {
			chstr = chstr + ch;
		}
		setText(text.substring(0, start) + chstr
				+ text.substring(text.length() - end,text.length()));
		
	}

	public void setColor(int colorId, int start, int end) {
		// Indices refer to the trimmed displayed text, and toString drops any earlier spans.
		String str = getText().toString().trim();
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		if (end == -1) {
			end = str.length();
		}
		style.setSpan(new ForegroundColorSpan(colorId), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(style);

	}

}
