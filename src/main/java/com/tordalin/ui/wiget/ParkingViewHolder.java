/*
 * Keeps references to an icon view, a title view and a flag view, plus a text value. Setters fill
 * them and getters read them back; no method does anything more.
 */
package com.tordalin.ui.wiget;

import android.widget.ImageView;
import android.widget.TextView;

public final class ParkingViewHolder {
	/**
	 * 图像信息
	 */
	private ImageView iconView;
	
	private TextView titleView;
	
	private String text;
	
	private ImageView flagView;
	
	/**
	 * Each holder creates its own ResourceHolder, which points back to this holder and carries the
	 * two color ids.
	 */
	private ResourceHolder holder = new ResourceHolder(this);
	
	public String getText() {
		return text;
	}
	public void setIconView(ImageView iconView) {
		this.iconView = iconView;
	}
	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}
	public void setText(String text) {
		this.text = text;
	}
	public TextView getTitleView() {
		return titleView;
	}

	public void setFlagView(ImageView flagView) {
		this.flagView = flagView;
	}

	public ImageView getIconView() {
		return iconView;
	}
	public ImageView getFlagView() {
		return flagView;
	}
}
