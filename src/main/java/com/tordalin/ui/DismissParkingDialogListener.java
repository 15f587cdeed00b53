/*
 * Click handler that only closes the given parking dialog; the stored activity reference is not
 * used by onClick.
 */
package com.tordalin.ui;

import android.view.View;

import com.tordalin.ui.view.ParkingDialog;

final class DismissParkingDialogListener implements View.OnClickListener {
	private final ParkingDialog dialog;
	final ParkingsMapActivity activity;

	DismissParkingDialogListener(ParkingsMapActivity activity, ParkingDialog pd) {
		this.activity = activity;
		dialog = pd;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
