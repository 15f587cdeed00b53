/*
 * Styles text from index 4 up to num, exclusive, with the TxtAppearance style; num must lie
 * between 4 and the text length, or setSpan throws.
 */
package com.tordalin.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import com.tordalin.R;

/**
 * SpannableUtil
 * 
 */
public final class SpannableUtil {
	/**
	 * 对第4个字符到num之间的文字设置样式
	 */
	public static SpannableString buildSpannable(Context context,String text,int num) {
		SpannableString msp = new SpannableString(text);
		msp.setSpan(new TextAppearanceSpan(context, R.style.TxtAppearance), 4, num,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
}
