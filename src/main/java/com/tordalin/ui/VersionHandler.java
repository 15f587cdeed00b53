/*
 * Drives the update dialog from incoming messages: what 48 advances progress until arg2 reaches
 * arg1, then closes the dialog and unbinds; what 49 shows a toast, unbinds and closes the dialog.
 */
package com.tordalin.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class VersionHandler extends Handler {

	final ParkingsMapActivity activity;

	VersionHandler(ParkingsMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 48:
			Log.d(" ParkingsMapActivity", "into version handler() update");
			int readLength = msg.arg2;
			// With arg1 100 and arg2 40 the progress updates; arg2 of 100 or more ends the flow
			// and drops queued 48 messages.
			if (readLength < msg.arg1) {
				activity.updateDialog.updateProgress(msg);
			} else {
				activity.updateDialog.dismiss();
				removeMessages(48);
				activity.showRunningDialog();
				activity.unbindVersionService();
			}
			break;
		case 49:
			Log.d(" ParkingsMapActivity", "into version handler() error");
			Toast.makeText(activity, "文件下载出错", Toast.LENGTH_SHORT).show();
			activity.unbindVersionService();
			activity.updateDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
