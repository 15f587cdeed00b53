// Stand-in for Baidu's map SDK: replaces its MKLocationManager by handing location requests on to
// Android's own LocationManager. Fixes reach the listener on the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {

	/** Provider number for GPS, as used by enableProvider and disableProvider. */
	private static final int GPS = 0;
	/** Provider number for the network provider. */
	private static final int NETWORK = 1;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> registered =
			new HashMap<LocationListener, android.location.LocationListener>();

	private boolean gpsEnabled = true;
	private boolean networkEnabled = true;
	private int notifyMax;
	private int notifyMin;

	MKLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * Kept only; updates are asked for with no minimum time or distance, so every fix Android
	 * reports is passed on.
	 */
	public void setNotifyInternal(int max, int min) {
		notifyMax = max;
		notifyMin = min;
	}

	public void enableProvider(int provider) {
		setProvider(provider, true);
	}

	public void disableProvider(int provider) {
		setProvider(provider, false);
	}

	private void setProvider(int provider, boolean enabled) {
		if (provider == GPS) {
			gpsEnabled = enabled;
		} else if (provider == NETWORK) {
			networkEnabled = enabled;
		}
	}

	/**
	 * First delivers the last known fix (GPS before network), or null when there is none, then
	 * forwards each new fix from the enabled providers.
	 */
	public void requestLocationUpdates(final LocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		final LocationManager manager = androidManager();
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		registered.put(listener, forward);

		final Location last = lastKnown(manager);
		final android.location.LocationListener registration = forward;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Skipped when the listener was removed or registered again meanwhile.
				if (registered.get(listener) == registration) {
					listener.onLocationChanged(last);
				}
			}
		});

		if (manager == null) {
			return;
		}
		if (gpsEnabled) {
			register(manager, LocationManager.GPS_PROVIDER, forward);
		}
		if (networkEnabled && providerEnabled(manager, LocationManager.NETWORK_PROVIDER)) {
			register(manager, LocationManager.NETWORK_PROVIDER, forward);
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener forward = registered.remove(listener);
		LocationManager manager = androidManager();
		if (forward != null && manager != null) {
			try {
				manager.removeUpdates(forward);
			} catch (SecurityException e) {
				// Nothing was registered without the permission.
			} catch (IllegalArgumentException e) {
				// Nothing to remove.
			}
		}
	}

	private LocationManager androidManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private Location lastKnown(LocationManager manager) {
		if (manager == null) {
			return null;
		}
		Location location = null;
		if (gpsEnabled) {
			location = lastKnown(manager, LocationManager.GPS_PROVIDER);
		}
		if (location == null && networkEnabled) {
			location = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static boolean providerEnabled(LocationManager manager, String provider) {
		try {
			return manager.isProviderEnabled(provider);
		} catch (SecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static void register(LocationManager manager, String provider,
			android.location.LocationListener forward) {
		try {
			manager.requestLocationUpdates(provider, 0L, 0f, forward, Looper.getMainLooper());
		} catch (SecurityException e) {
			// No permission for this provider: no fixes from it.
		} catch (IllegalArgumentException e) {
			// The provider does not exist here.
		}
	}
}
