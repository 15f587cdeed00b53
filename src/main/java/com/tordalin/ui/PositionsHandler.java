/*
 * Handles the messages that bring PositionsActivity a page of search positions or a load error. On
 * what 0, each position's coordinates are passed through CoordinateConvert.fromGcjToBaidu and
 * bundleDecode and written back as decimal strings. The page is then appended to the shared
 * RouteCache positions list, the activity's total and page counter advance, and the adapter is
 * refreshed with only this page. On what 1, the exception's message is shown as a long toast. The
 * progress bar is hidden for every message.
 */
package com.tordalin.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.tordalin.model.Position;
import com.tordalin.util.cache.RouteCache;

import java.util.List;

final class PositionsHandler extends Handler {
	final PositionsActivity activity;

	PositionsHandler(PositionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		activity.progressBar.hide();
		
		switch(message.what){
		// positions loaded
		case 0:
			Log.d(PositionsActivity.logTag," into ParkingHandler----------------search");
			List positions = (List) message.obj;
			for (int i=0;i<positions.size();i++) {
				// Scales the decimal string to integer millionths of a degree, e.g. "116.397"
				// gives 116397000. GeoPoint takes the Y value (latitude) first.
				int x = (int) (Double.valueOf(((Position) positions.get(i)).getGoogleX()) * 1E06);
				int y = (int) (Double.valueOf(((Position) positions.get(i)).getGoogleY()) * 1E06);
				GeoPoint oldPoint = new GeoPoint(y, x);
				GeoPoint newPoint = CoordinateConvert
						.fromGcjToBaidu(oldPoint);
				newPoint = CoordinateConvert.bundleDecode(newPoint);
				((Position) positions.get(i)).setGoogleX(newPoint.getLongitudeE6()
						/ 1000000.0d+"");
				((Position) positions.get(i)).setGoogleY(newPoint.getLatitudeE6()
						/ 1000000.0d+"");
			}
			// The first page creates the cached list and later pages are appended to it, so
			// RouteCache holds every page loaded so far.
			if (RouteCache.getInstance().getPositions()==null) {
				RouteCache.getInstance().setPositions(positions);
			}else {
				RouteCache.getInstance().getPositions().addAll(positions);
			}
			
			for(int i=0 ;i<positions.size();i++){
				Log.d(PositionsActivity.logTag, activity.pageNumber+"  :"+ ((Position) positions.get(i)).getName());
			}
			
			activity.total+=positions.size();
			activity.pageNumber+=1;
			
			
			Log.d(PositionsActivity.logTag, "page ="+activity.pageNumber+" totalPositions ="+((Position) positions.get(0)).getAddressItenNumbers()
					+"currentPositions ="+activity.total);
			
			activity.refreshPositionsAdapter(positions);
			
			Log.d(PositionsActivity.logTag,"out ParkingHandler----------------search");
			break;
		// error
		case 1:
			Log.d(PositionsActivity.logTag," into ParkingHandler----------------error");
			Exception error = (Exception) message.obj;
			Toast.makeText(activity, error.getMessage(),
					Toast.LENGTH_LONG).show();
			
			Log.d(PositionsActivity.logTag," into ParkingHandler----------------error");
			break;
		default: break;	
		}
		
	}
}
