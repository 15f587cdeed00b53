/*
 * Closes the activity's update-check dialog when a dialog button is clicked, whichever button was
 * pressed.
 */
package com.tordalin.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final ParkingsMapActivity activity;

	DismissDialogListener(ParkingsMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.updateCheckDialog.dismiss();
	}
}
