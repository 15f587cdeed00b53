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
		// The dialog held in updateCheckDialog is closed before the update check starts.
		activity.updateCheckDialog.dismiss();
		activity.checkForUpdateVersion();
	}
}
