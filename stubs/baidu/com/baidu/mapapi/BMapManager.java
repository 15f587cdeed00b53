// Stand-in for Baidu's map SDK: replaces its BMapManager, which here only hands out the
// location manager.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}
}
