/*
 * Collects feedback text and submits it through the shared RequestParkings instance. onCreate
 * inflates the layout, makes this activity the submit button's click listener, and lays a
 * ProgressBarView over the whole window. A click with network available and non-empty text shows
 * the progress bar, disables input and button, then passes the text to sendFeedback with a
 * FeedBackHandler bound to this activity. enableInput restores the controls and
 * returnToMapActivity closes with RESULT_OK; back closes with RESULT_CANCELED.
 */
package com.tordalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordalin.R;
import com.tordalin.service.RequestParkings;
import com.tordalin.ui.view.ProgressBarView;
import com.tordalin.util.NetworkUtil;
import com.tordalin.util.StringEmptyUtil;

public class FeedBackActivity extends Activity implements View.OnClickListener {

	static String TAG = "FeedBackActivity";
	EditText feedbackInput;
	Button submitButton;
	public ProgressBarView progressBar;

	// Re-enables the input once the feedback request has finished
	void enableInput() {
		feedbackInput.setEnabled(true);
		submitButton.setEnabled(true);
	}

	/**
	 * Closes with RESULT_OK and an empty Intent, unlike the back key, which gives RESULT_CANCELED.
	 */
	void returnToMapActivity() {
		setResult(RESULT_OK, new Intent());
		finish();
		Log.d(TAG, "returnToMapActivity()-------------------------");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		feedbackInput = (EditText) findViewById(R.id.ed_feedbackinput);
		submitButton = (Button) findViewById(R.id.button_submit);
		submitButton.setOnClickListener(this);
		progressBar = new ProgressBarView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		// addContentView puts the progress bar on top of the inflated layout instead of replacing
		// it, filling the window.
		addContentView(progressBar, params);
	}

	@Override
	public void onClick(View v) {

		String feedbackInfo = feedbackInput.getText().toString();

		// Without network the tap is ignored and no message is shown.
		if (NetworkUtil.isNetworkAvailable(this)) {

			// Shows a toast and sends nothing when StringEmptyUtil counts the text as empty.
			if (!StringEmptyUtil.isNotEmpty(feedbackInfo)) {

				Toast.makeText(this, "请输入返回内容...", Toast.LENGTH_LONG).show();

			} else {

				progressBar.show();
				// Disabling both controls blocks a second submission while the request runs;
				// enableInput undoes this.
				feedbackInput.setEnabled(false);
				submitButton.setEnabled(false);

				// 提交反馈意见
				RequestParkings.getInstance().sendFeedback(feedbackInfo,
						new FeedBackHandler(this));

			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back on key down only, closing with RESULT_CANCELED and consuming the event;
		// other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Log.d(TAG, "into onBackPressed");
			setResult(RESULT_CANCELED);
			finish();
			Log.d(TAG, "out  onBackPressed");
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
