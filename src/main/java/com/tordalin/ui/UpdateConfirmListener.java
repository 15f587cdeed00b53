package com.tordalin.ui;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final ParkingsMapActivity activity;

	UpdateConfirmListener(ParkingsMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog held in gpsDialog is closed before the update check starts.
		activity.gpsDialog.dismiss();
		activity.checkForUpdateVersion();
	}
}
