// Stand-in for Baidu's map SDK: replaces its LocationListener, told of each fix (or null when
// there is none) by MKLocationManager.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
