package com.tordalin.ui;

import android.view.View;

import com.tordalin.ui.view.ParkingDialog;

final class DismissDialogListener2 implements View.OnClickListener {
	private final ParkingDialog dialog;
	final ParkingsMapActivity activity;

	/**
	 * Closes the dialog and does nothing else; no activity state changes.
	 */
	DismissDialogListener2(ParkingsMapActivity activity, ParkingDialog pd) {
		this.activity = activity;
		dialog = pd;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
