/*
 * Wraps an inflated custom SeekBar, starting at progress 0, with a SeekBarListener bound to the
 * hosting activity's map view. The single-argument constructor requires a ParkingsMapActivity
 * context and reads its mapView field at construction, so the listener gets whatever that field
 * holds at that moment; the attribute constructor inflates nothing and leaves seekBar unset.
 */
package com.tordalin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tordalin.R;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.ui.listener.SeekBarListener;
import com.tordalin.ui.wiget.SeekBar;

public class SeekBarLayout extends LinearLayout{

	private  ParkingsMapActivity activity;
	private View contentView;
	public SeekBar seekBar ;
	public SeekBarLayout(Context context) {
		super(context);
		activity=(ParkingsMapActivity)context;
		contentView=View.inflate(context, R.layout.seekbar, null);
		seekBar=(SeekBar)contentView.findViewById(R.id.sb);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(context,activity.mapView));
		LayoutParams params =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	      addView(contentView,params);
	}

	public SeekBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
