/*
 * Sorts parking positions into map overlays by occupancy state. buildOverlays creates one
 * SitesOverlay per icon and adds them to the result in a fixed order before filling any. It then
 * routes each PositionInfo into the overlay for its state. The returned list therefore always
 * holds five overlays, including empty ones when the input is empty or lacks a state.
 */
package com.tordalin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.tordalin.R;
import com.tordalin.baidu.overlay.SitesOverlay;
import com.tordalin.model.PositionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * OverlayListUtil
 * 
 */
public final class OverlayListUtil {
	/**
	 * overlayList集合
	 */
	public static List buildOverlays(List positionInfos,Context context) {
		List overlays = new ArrayList();
		
		Drawable iconBusy1 = context.getResources().getDrawable(R.drawable.busy1);
		Drawable iconBusy2 = context.getResources().getDrawable(R.drawable.busy2);
		Drawable iconBusy3 = context.getResources().getDrawable(R.drawable.busy3);
		Drawable iconBusy4 = context.getResources().getDrawable(R.drawable.busy4);
		Drawable iconFree = context.getResources().getDrawable(R.drawable.center);
		
		SitesOverlay overlayBusy1 = new SitesOverlay(iconBusy1, context);
		SitesOverlay overlayBusy2 = new SitesOverlay(iconBusy2, context);
		SitesOverlay overlayBusy3 = new SitesOverlay(iconBusy3, context);
		SitesOverlay overlayBusy4 = new SitesOverlay(iconBusy4, context);
		SitesOverlay overlayFree = new SitesOverlay(iconFree, context);
		
		// Callers can rely on index order: entries 0 to 3 hold states 1 to 4, and entry 4 holds
		// every other state.
		overlays.add(overlayBusy1);
		overlays.add(overlayBusy2);
		overlays.add(overlayBusy3);
		overlays.add(overlayBusy4);
		overlays.add(overlayFree);
		
		for (int i = 0; i < positionInfos.size(); i++) {

			// GoogleX is read as longitude and GoogleY as latitude. A null field, or text that
			// does not parse as a double, throws out of the whole call.
			String googleX = ((PositionInfo) positionInfos.get(i)).getGoogleX().substring(0);
			String googleY = ((PositionInfo) positionInfos.get(i)).getGoogleY().substring(0);
			if (((PositionInfo) positionInfos.get(i)).getState() == 1) {
				// Degrees become the integer micro-degree form GeoPoint takes, latitude first:
				// "116.5" gives 116500000, and any finer digits are cut off by the cast. Busy
				// titles carry the price and the currency sign, and the snippet is the state as
				// text.
				overlayBusy1.addItem(new OverlayItem(new GeoPoint((int) (Double.parseDouble(googleY) * 1e6),
						(int) (Double.parseDouble(googleX) * 1e6)), ((PositionInfo) positionInfos.get(i)).getTitle()
						+ "  " + ((PositionInfo) positionInfos.get(i)).getPrice() + "元", ((PositionInfo) positionInfos
						.get(i)).getState()
						+ ""));
			} else if (((PositionInfo) positionInfos.get(i)).getState() == 2) {
				overlayBusy2.addItem(new OverlayItem(new GeoPoint((int) (Double.parseDouble(googleY) * 1e6),
						(int) (Double.parseDouble(googleX) * 1e6)), ((PositionInfo) positionInfos.get(i)).getTitle()
						+ "  " + ((PositionInfo) positionInfos.get(i)).getPrice() + "元", ((PositionInfo) positionInfos
						.get(i)).getState()
						+ ""));
			} else if (((PositionInfo) positionInfos.get(i)).getState() == 3) {
				overlayBusy3.addItem(new OverlayItem(new GeoPoint((int) (Double.parseDouble(googleY) * 1e6),
						(int) (Double.parseDouble(googleX) * 1e6)), ((PositionInfo) positionInfos.get(i)).getTitle()
						+ "  " + ((PositionInfo) positionInfos.get(i)).getPrice() + "元", ((PositionInfo) positionInfos
						.get(i)).getState()
						+ ""));
			} else if (((PositionInfo) positionInfos.get(i)).getState() == 4) {
				overlayBusy4.addItem(new OverlayItem(new GeoPoint((int) (Double.parseDouble(googleY) * 1e6),
						(int) (Double.parseDouble(googleX) * 1e6)), ((PositionInfo) positionInfos.get(i)).getTitle()
						+ "  " + ((PositionInfo) positionInfos.get(i)).getPrice() + "元", ((PositionInfo) positionInfos
						.get(i)).getState()
						+ ""));
			} else {
				// States 0 and 5, negative values and any other unmatched state all land here;
				// these items show the title only, without a price.
				overlayFree.addItem(new OverlayItem(new GeoPoint((int) (Double.parseDouble(googleY) * 1e6),
						(int) (Double.parseDouble(googleX) * 1e6)), ((PositionInfo) positionInfos.get(i)).getTitle(),
						((PositionInfo) positionInfos.get(i)).getState() + ""));
			}
		}
		
		
		return overlays;
	}
	
}
