/*
 * Links a ParkingViewHolder to two color resource ids, white then gray.
 */
package com.tordalin.ui.wiget;

import com.tordalin.R;

final class ResourceHolder {
	final ParkingViewHolder owner;
	int firstResId;
	int secondResId;
	ResourceHolder(ParkingViewHolder owner) {
		this.owner = owner;
		// 资源加载
		firstResId = R.color.white;
		secondResId = R.color.gray;
	}
}
