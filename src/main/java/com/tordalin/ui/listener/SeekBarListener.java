/*
 * Drives the search radius from a seek bar. Map clicks are off while the bar is dragged, and each
 * progress step clears the overlays and redraws only the positions within the new radius.
 */
package com.tordalin.ui.listener;

import android.content.Context;
import android.util.Log;

import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.ui.view.ParkingMapView;
import com.tordalin.ui.wiget.ProgressCallback;
import com.tordalin.util.ParkingsInfoUtil;

import java.util.List;

public final class SeekBarListener implements ProgressCallback {
	private static String tag = "SeekBarListener ";
	private ParkingMapView mapView;
	private ParkingsMapActivity activity;
	
	public SeekBarListener(Context ct, ParkingMapView mv){
		this.mapView = mv;
		activity = (ParkingsMapActivity )ct;
	}
	
    @Override
    public final void onStart() {
    	mapView.setClickable(false);
    }

    @Override
    public final void onProgress(int progress) {
    	mapView.getOverlays().clear();
    	
    	// The radius grows 10 per step from 500, so progress 0 gives 500 and 50 gives 1000. It is
    	// saved in activity.searchRadius so later map refreshes reuse it.
    	int radius = progress * 10+500;
    	List positionInfos = ParkingsInfoUtil.getPositionInfosWithinMiles(radius);
    	activity.searchRadius = radius;
    	Log.d(tag,"seekbar progress="+progress);
    	Log.d(tag,"Circle radius ="+radius);
    	
    	activity.updateMap(positionInfos,radius,null);
    	
    }

    @Override
    public final void onStop() {
    	mapView.setClickable(true);
    }
}
