/*
 * Lets callers hand in a ProgressCallback instead of the platform listener. The adapter installed
 * here forwards each progress change, touch start and touch stop to it.
 */
package com.tordalin.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A seek bar that reports to the project's ProgressCallback: touch start, each progress change
 * and touch stop.
 */
public class SeekBar extends android.widget.SeekBar {

	public SeekBar(Context context) {
		super(context);
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setOnSeekBarChangeListener(final ProgressCallback callback) {
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is dropped, so progress set from code reaches onProgress as well.
				callback.onProgress(progress);
			}

			@Override
			public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
				callback.onStart();
			}

			@Override
			public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
				callback.onStop();
			}
		});
	}
}
