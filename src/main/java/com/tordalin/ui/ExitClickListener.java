/*
 * Runs the activity's cleanup and then terminates the whole process when the view is clicked.
 */
package com.tordalin.ui;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	final ParkingsMapActivity activity;

	ExitClickListener(ParkingsMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.cleanUp();
		System.exit(0);
	}
}
