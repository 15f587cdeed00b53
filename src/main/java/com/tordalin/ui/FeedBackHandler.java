/*
 * Reacts to the feedback result message by always hiding the progress bar and re-enabling input,
 * then either leaving for the map screen or showing a failure toast.
 */
package com.tordalin.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tordalin.model.SuggestionDTO;

final class FeedBackHandler extends Handler {

	final FeedBackActivity activity;

	FeedBackHandler(FeedBackActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Log.d(FeedBackActivity.TAG, "into feedBackContent（） handleMessage  obj = "
				+ msg.obj);
		activity.progressBar.hide();
		activity.enableInput();
		// A null obj is the failure case; an obj of any other type would throw ClassCastException
		// here.
		SuggestionDTO suggestion = (SuggestionDTO) msg.obj;
		if (suggestion != null) {
			activity.returnToMapActivity();
		} else {
			Toast.makeText(activity, "抱歉，意见反馈失败。", Toast.LENGTH_LONG).show();
		}
	}
}
