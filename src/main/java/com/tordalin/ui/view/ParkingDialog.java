/*
 * Custom-styled dialog with a message line and two buttons, set up through chainable setters that
 * return the dialog so calls can be strung together before show(). show() enables
 * cancel-on-touch-outside each time before displaying.
 */
package com.tordalin.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.tordalin.R;

public class ParkingDialog extends Dialog {

	
	private ParkingDialogListener listener;

	private TextView messageView;
	private Button leftButton;  
	private Button rightButton;
	


	/**
	 * Inflates the layout and looks up the three views once; every setter below relies on these
	 * ids existing in parking_dialog.
	 */
	public ParkingDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.parking_dialog);
		messageView=(TextView) findViewById(R.id.parkingMessage);
		leftButton = (Button) findViewById(R.id.parkingFail);
		rightButton = (Button) findViewById(R.id.parkingOK);
	}
	
	/**
	 * Left maps to the parkingFail button and right to parkingOK in the layout.
	 */
	public final ParkingDialog setLeftButtonListener(android.view.View.OnClickListener listener)
	{
		leftButton.setOnClickListener(listener);
		return this;
	}
	
	public final ParkingDialog setMessage(String message)
	{
		messageView.setText(message);
		return this;
	}
	
	public final ParkingDialog setRightButtonListener(android.view.View.OnClickListener listener)
	{
		rightButton.setOnClickListener(listener);
		return this;
	}
	
	public final ParkingDialog setLeftButtonText(String text)
	{
		leftButton.setText(text);
		return this;
	}
	
	public final ParkingDialog setRightButtonText(String text)
	{
		rightButton.setText(text);
		return this;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void show() {
		setCanceledOnTouchOutside(true);
		super.show();
	}
}
