/*
 * Connects the activity to VersionService once binding completes: it prepares the update dialog,
 * takes the service from the binder, routes the service's messages to the activity's uiHandler and
 * starts a download of currentAddress.
 */
package com.tordalin.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.tordalin.service.VersionService;

final class ParkingsMapServiceConnection implements ServiceConnection {

	final ParkingsMapActivity activity;

	ParkingsMapServiceConnection(ParkingsMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(" ParkingsMapActivity", "into onServiceConnected()");
		activity.initUpdateDialog();
		// The binder must be a VersionService.BinderData, otherwise this cast throws
		// ClassCastException.
		activity.versionService = (VersionService) ((VersionService.BinderData) service)
				.getService();
		activity.versionService.cancelDownload(false);
		activity.versionService.setHandler(activity.uiHandler);
		activity.versionService.startDownload(activity.currentAddress);
		Log.d(" ParkingsMapActivity", " out onServiceConnected()");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Nothing is reset on disconnect, so activity.versionService keeps its last reference.
		Log.d(" ParkingsMapActivity", "onServiceDisconnected");
	}
}
