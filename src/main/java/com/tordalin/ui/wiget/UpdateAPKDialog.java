/*
 * Update dialog driven by an integer state: updateView chooses message, button texts and
 * visibility, onClick routes each of the three buttons to a StateListener callback or a dismiss
 * depending on the state, and each dismiss reports the state through onFourthState. setDownloading
 * switches to 115, which replaces the message with a progress bar fed by updateProgress.
 */
package com.tordalin.ui.wiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalin.R;

public class UpdateAPKDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private TextView messageView;
	private ProgressBar progressBar;

	private Activity activity;
	private int state;
	
	private StateListener listener;

	public boolean backPressed = false;
	
	public UpdateAPKDialog(Activity activity, int state, StateListener listener) {
		super(activity, R.style.update_apk_dialog);
		
		setContentView(R.layout.apk_update);

		progressBar = (ProgressBar) findViewById(R.id.down_progressBar);

		firstButton = (Button) findViewById(R.id.downOKBtn);
		secondButton = (Button) findViewById(R.id.downCancelBtn);
		thirdButton = (Button) findViewById(R.id.downRunningBgBtn);
		messageView = (TextView) findViewById(R.id.down_descTxt);

		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);

		this.activity = activity;
		this.state = state;
		this.listener = listener;

		setOnDismissListener(this);
		
		updateView();
	}
	
	/**
	 * Resets progress bar and message visibility first, then applies state-specific changes;
	 * unlisted states such as 114 keep these defaults and leave the buttons as they are.
	 */
	private void updateView() {
		progressBar.setVisibility(View.GONE);
		messageView.setVisibility(View.VISIBLE);

		switch (state) {

		case 111:
			messageView.setText(R.string.force_update);
			secondButton.setText(R.string.btn_close);
			break;

		case 112:
			messageView.setText(R.string.update);
			secondButton.setText(R.string.btn_cancel);
			break;

		case 115:
			messageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			thirdButton.setVisibility(View.VISIBLE);
			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);
			break;

		case 116:
			thirdButton.setVisibility(View.GONE);
			firstButton.setVisibility(View.GONE);
			secondButton.setText(R.string.btn_close);
			break;
		}
	}
	
	public final void setDownloading() {
		state = 115;
		updateView();
	}
	
	/**
	 * arg1 carries the total length and arg2 the amount downloaded so far; e.g. arg1=2000 and
	 * arg2=500 show the bar a quarter full.
	 */
	public final void updateProgress(Message msg) {

		int totalLen = msg.arg1;
		int downloaded = msg.arg2;

		progressBar.setMax(totalLen);
		progressBar.setProgress(downloaded);
	}

	@Override
	public void onClick(View v) {

		// In 111 and 112 the first button only notifies the listener and leaves the dialog open;
		// 114 ignores it; any other state dismisses.
		if (v.getId() == R.id.downOKBtn) {
			switch (state) {
			case 111:
			case 112:
				listener.onFirstState(state);
				break;
			case 114:
				break;
			default:
				dismiss();
				break;
			}
		} else if (v.getId() == R.id.downCancelBtn) {

			// The second button dismisses after notifying in 111 and 112, but in 114 returns
			// without closing.
			switch (state) {
			case 111:
			case 112:
				listener.onSecondState(state);
				break;
			case 114:
				return;
			default:
				break;
			}
			dismiss();
		} else {
			switch (state) {
			case 114:
				break;
			case 115:
				listener.onThirdState(state);
				break;
			default:
				dismiss();
				break;
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(listener != null) {
			listener.onFourthState(state);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during state 115 is only recorded in backPressed; the default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && state == 115) {
			backPressed = true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
