/*
 * Holds the four views of one row so recycled rows skip findViewById lookups.
 */
package com.tordalin.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class WebViewHolder {
	ImageView busyView;
	TextView distanceView;
	TextView priceView;
	TextView nameView;
	final WebParkingsAdapter adapter;

	WebViewHolder(WebParkingsAdapter pa) {
		adapter = pa;
	}
	
	
}
