package com.tordalin.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the four views of one row so recycled rows skip findViewById lookups.
 */
final class BaiduViewHolder {
	ImageView icon;
	TextView distanceView;
	TextView nameView;
	TextView addressView;
	final BaiduPakingsAdapter adapter;

	BaiduViewHolder(BaiduPakingsAdapter pa) {
		adapter = pa;
	}
	
	
}
