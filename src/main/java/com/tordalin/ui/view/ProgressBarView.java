/*
 * Layout holding an inflated progress indicator centered and filling the parent; it starts hidden,
 * and show() and hide() toggle only that child's visibility.
 */
package com.tordalin.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordalin.R;

public class ProgressBarView extends RelativeLayout {
		
	private View progressView;
	public ProgressBarView(Context context) {
		super(context);
		progressView=LayoutInflater.from(context).inflate(R.layout.progress_bar, null);
		RelativeLayout.LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(progressView, params);
		hide();
	}
	
	
	public final void show()
	{
		progressView.setVisibility(View.VISIBLE);
	}
	
	public final void hide()
	{
		// INVISIBLE keeps the child's layout space, unlike GONE.
		progressView.setVisibility(View.INVISIBLE);
	}

}
