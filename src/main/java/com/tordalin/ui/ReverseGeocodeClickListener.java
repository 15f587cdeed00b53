/*
 * Click handler that closes the parking dialog and puts the map activity back into a plain state:
 * list mode reset, tip hidden, navigation off and route flag cleared. It then starts a reverse
 * geocode of the stored point.
 */
package com.tordalin.ui;

import android.util.Log;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.tordalin.ui.view.ParkingDialog;

final class ReverseGeocodeClickListener implements View.OnClickListener {
	private final ParkingDialog dialog;
	private final GeoPoint p;
	final ParkingsMapActivity activity;

	ReverseGeocodeClickListener(ParkingsMapActivity activity, ParkingDialog pd, GeoPoint pt) {
		this.activity = activity;
		dialog = pd;
		p = pt;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity.resetListMode();
		activity.hideTip();
		activity.setNavigating(false);
		activity.routeFound = false;
		Log.d(" ParkingsMapActivity", "start reverseGeocode Apoint address:!");
		activity.locationSearch.reverseGeocode(p, 125);
	}
}
