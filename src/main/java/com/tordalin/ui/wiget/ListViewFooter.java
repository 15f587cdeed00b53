/*
 * List footer that inflates its layout straight into itself and switches between an idle "more"
 * state, text only with the spinner gone, and a loading state with text and a visible spinner.
 * Both constructors do the same inflation and lookups, so the footer works from code or from XML.
 */
package com.tordalin.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalin.R;

public class ListViewFooter extends LinearLayout {

	private TextView textView;
	private ProgressBar progressBar;

	public ListViewFooter(Context context) {
		super(context);
		
		// attachToRoot true adds the layout's views as children of this LinearLayout, so
		// findViewById below searches them.
		LayoutInflater.from(context).inflate(R.layout.detail_foot_layout, this, true);
		
		textView = (TextView) findViewById(R.id.listview_more_textView);
		
		progressBar = (ProgressBar) findViewById(R.id.listview_more_progressBar);
		

	}

	public ListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.detail_foot_layout, this, true);
		
		textView = (TextView) findViewById(R.id.listview_more_textView);
		
		progressBar = (ProgressBar) findViewById(R.id.listview_more_progressBar);
	}
	
	public final void showMore() {
		textView.setText("更多...");
		progressBar.setVisibility(GONE);
	}
	
	public final void showLoading() {
		textView.setText("加载中...");
		progressBar.setVisibility(VISIBLE);
	}
	
}
