/*
 * Converts dip to whole pixels with rounding: 10 dip at density 1.75 gives 18.
 */
package com.tordalin.util;

import android.content.Context;

public final class DensityUtil {

	/**
	 * dip转换为像素
	 */
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
