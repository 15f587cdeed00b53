/*
 * Collects parking results from two sources, web page parkings and baidu parkings, and redraws the
 * map when the baidu answer arrives. Codes 11 and 12 decide whether a nearby web position exists:
 * 11 within 500 starts a keyword search. Every other outcome of 11 and 12, and the web results of
 * 7 and 8, ends in activity.onMapPointChosen at the search position. Codes 9 and 10 store or drop
 * the baidu results and then call refreshMapByWebParkings. The two PositionInfos fields carry
 * state between messages, where null means that source failed, and RouteCache holds the lists that
 * the merge reads.
 */
package com.tordalin.ui.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.tordalin.config.ServerConfig;
import com.tordalin.model.Position;
import com.tordalin.model.PositionInfo;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.util.ParkingsInfoUtil;
import com.tordalin.util.cache.RouteCache;

import java.util.ArrayList;
import java.util.List;

public class ParkingsHandler extends Handler{

	private ParkingsMapActivity activity;
	
	/**
	 * Last baidu result; code 10 sets it to null so the merge treats that source as failed.
	 */
	private List baiduPositionInfos;
	/**
	 * Last web result; codes 8 and 12, and code 11 when too far, set it to null. Otherwise it
	 * stays across searches.
	 */
	private List webPositionInfos;
	
	private List baiduParkInfos;
	private List webParkInfos;
	
	/**
	 * The Context must be a ParkingsMapActivity, or this cast throws.
	 */
	public ParkingsHandler(Context c){
		activity = (ParkingsMapActivity) c;
	}
	
	/**
	 * Merges both sources in RouteCache and redraws the map within activity.searchRadius. Lists
	 * from a failed source are emptied so leftovers from an earlier search are not merged. sites
	 * is always emptied before filterDuplicatePositions runs, and the sites list it leaves becomes
	 * the baidu park list. The cached position is non-null here because handleMessage returns
	 * early otherwise.
	 */
	private void refreshMapByWebParkings(){
		Log.d("ParkingsHandler", "into refreshMapByWebParkings()");
		
		// Both sources null: a toast, the seek bar, the spinner hidden; the map is left unchanged.
		if(webPositionInfos==null && baiduPositionInfos==null){
			activity.hideLoading();
			activity.showSeekBar();
			Toast.makeText(activity, "数据信息获取失败！", Toast.LENGTH_LONG).show();
		}else{
			activity.setSelectedPosition(RouteCache.getInstance().getPosition());
			Log.d("ParkingsHandler", "searChName ="+RouteCache.getInstance().getPosition().getName());
			Log.d("ParkingsHandler", "into clearPositionInfos() ");
			
				if(webPositionInfos ==null){
					RouteCache.getInstance().getNoParkings().clear();
					RouteCache.getInstance().getLessParkings().clear();
					
					Log.d("ParkingsHandler", "into clearPositionInfos() webPositionInfos ="+webPositionInfos);
					Log.d("ParkingsHandler", "into clearPositionInfos() webParkInfos ="+RouteCache.getInstance().getLessParkings());
					
				}
				if(baiduPositionInfos ==null){
					RouteCache.getInstance().getOverlays().clear();
					RouteCache.getInstance().getRouteList().clear();
					
					Log.d("ParkingsHandler", "into clearPositionInfos() baiduPositionInfos ="+baiduPositionInfos);
				}
				
				RouteCache.getInstance().getSites().clear();
			
			Log.d("ParkingsHandler", "out clearPositionInfos() ");
			
			ParkingsInfoUtil.filterDuplicatePositions();
			ArrayList parkInfos = ParkingsInfoUtil.toParkInfos(RouteCache.getInstance().getSites());
			RouteCache.getInstance().setBaiduParkings(parkInfos);
			List nearbyPositionInfos = ParkingsInfoUtil.getPositionInfosWithinMiles(activity.searchRadius);
			
			activity.routeFound=false;//重置规划路线标志位
			activity.updateMap(nearbyPositionInfos, activity.searchRadius, null);
			activity.showSeekBar();
			
			Log.d("ParkingsHandler", "out refreshMapByWebParkings()");
		}
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		
		Position searchPosition = RouteCache.getInstance().getPosition();
		
		// Every case builds points from the search position, so without one the message is dropped
		// and only the progress view is hidden.
		if (searchPosition==null) {
			activity.progressView.hide();
			return;
		}
		
		switch (msg.what) {
		// web page parkings loaded
		case 7: {
			
			Log.d("ParkingsHandler", "into Global.WEBPAGE_PARKINGS");
			
			List positions = (List) msg.obj;
			// Scales each coordinate string to integer millionths, e.g. "31.2304" gives 31230400,
			// converts it, and writes the result back as decimal text from the new E6 values.
			for (int i = 0; i < positions.size(); i++) {
				int x = (int) (Double.valueOf(((PositionInfo) positions.get(i))
						.getGoogleX()) * 1E06);
				int y = (int) (Double.valueOf(((PositionInfo) positions.get(i))
						.getGoogleY()) * 1E06);
				GeoPoint oldPoint = new GeoPoint(y, x);
				GeoPoint newPoint = CoordinateConvert
						.fromGcjToBaidu(oldPoint);
				newPoint = CoordinateConvert.bundleDecode(newPoint);
				((PositionInfo) positions.get(i)).setGoogleX(newPoint
						.getLongitudeE6() / 1000000.0d + "");
				((PositionInfo) positions.get(i)).setGoogleY(newPoint
						.getLatitudeE6() / 1000000.0d + "");
			}
			webPositionInfos= positions;
			webParkInfos = ParkingsInfoUtil.toParkInfos(positions);
			RouteCache.getInstance().getNoParkings().clear();
			RouteCache.getInstance().getLessParkings().clear();
			
			Log.d("ParkingsHandler", "into saveWebParkingsInfo()");
			RouteCache.getInstance().setNoParkings(positions);
			RouteCache.getInstance().setLessParkings(webParkInfos);
			Log.d("ParkingsHandler", "out saveWebParkingsInfo()");
			// The search position's GoogleY is used as latitude and GoogleX as longitude, each
			// scaled by 1E6 to GeoPoint's integer millionths.
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(searchPosition.getGoogleY()) * 1E6),
					(int) (Double.parseDouble(searchPosition.getGoogleX()) * 1E6));
				activity.onMapPointChosen(point);		
			
			Log.d("ParkingsHandler", "out Global.WEBPAGE_PARKINGS");
			
			break;
		}
		// web page parkings failed
		case 8: {
			
			Log.d("ParkingsHandler", "into Global.WEBPAGE_PARKINGS_ERROR");
			
			Exception error = (Exception) msg.obj;
			// Marks the web source as failed for refreshMapByWebParkings.
			webPositionInfos = null;
			if(searchPosition==null){
				Log.d("ParkingsHandler", "out Global.WEBPAGE_PARKINGS_ERROR error ="+error.getMessage());
				break;
			}else{
				GeoPoint point = new GeoPoint((int) (Double.parseDouble(searchPosition.getGoogleY()) * 1E6),
						(int) (Double.parseDouble(searchPosition.getGoogleX()) * 1E6));
				
				activity.onMapPointChosen(point);
			}
			
			break;
		}
		// baidu parkings loaded
		case 9: {
			
			Log.d("ParkingsHandler", "into Global.LOCATEWEB_PARKINGS()");
			
			// Stored before the merge so refreshMapByWebParkings sees this source as present.
			baiduPositionInfos = (List) msg.obj;
			baiduParkInfos = ParkingsInfoUtil.toParkInfos(baiduPositionInfos);
			
			RouteCache.getInstance().getOverlays().clear();
			RouteCache.getInstance().getRouteList().clear();
			
			Log.d("ParkingsHandler", "into saveBaiduParkingsInfo()");
			RouteCache.getInstance().setOverlays(baiduPositionInfos);
			RouteCache.getInstance().setRouteList(baiduParkInfos);
			Log.d("ParkingsHandler", "out saveBaiduParkingsInfo()");
			
			refreshMapByWebParkings();
			
			Log.d("ParkingsHandler", "out Global.LOCATEWEB_PARKINGS()");
			
			break;
		}
		// baidu parkings failed
		case 10: {
			
			Log.d("ParkingsHandler", "into Global.BAIDU_PARKINGS_ERROR");
			
			baiduPositionInfos =  null;
			
			Exception error = (Exception) msg.obj;
			
			refreshMapByWebParkings();
			
			Log.d("ParkingsHandler", "out Global.BAIDU_PARKINGS_ERROR error = "+error.getMessage());
			
			break;
		}
		
		// nearest web position located
		case 11:{
			Log.d("ParkingsHandler", "into Global.LOCATEWEB_PARKINGS");
			
			Position position = (Position) msg.obj;
			
			Log.d("ParkingsHandler", "into Global.LOCATEWEB_PARKINGS position ="+position);
			// The distance text is cut at the decimal point and compared with 500: 432.7 gives
			// "432" and counts as near, while 612.0 gives "612" and does not.
			String distance = String.valueOf(position.getDistance());
			
			int end = distance.indexOf(".");
			distance = distance.substring(0, end);
			
			boolean near = Integer.parseInt(distance)<=500;
			
			// Too far: the web source is marked failed and the flow goes on as if there were no
			// web result.
			if(!near){
				webPositionInfos = null;
				GeoPoint point = new GeoPoint((int) (Double.parseDouble(searchPosition.getGoogleY()) * 1E6),
						(int) (Double.parseDouble(searchPosition.getGoogleX()) * 1E6));
				activity.onMapPointChosen(point);
				break;
			}else{
				// Near: the located position replaces the cached search position, and its URL is
				// appended to ServerConfig.site for the keyword search.
				RouteCache.getInstance().setPosition(position);
				String searchURL = ServerConfig.site + position.getUrl();
				activity.searchByKeyword(searchURL);
			}
			
			Log.d("ParkingsHandler", "out Global.LOCATEWEB_PARKINGS");
			break;
		}
		// locating web position failed
		case 12:{
			Log.d("ParkingsHandler", "into Global.LOCATEWEB_PARKINGS_ERROR");
			
			// A failure to locate is handled like the far case of code 11.
			webPositionInfos =  null;
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(searchPosition.getGoogleY()) * 1E6),
					(int) (Double.parseDouble(searchPosition.getGoogleX()) * 1E6));
			
			activity.onMapPointChosen(point);
			
			Log.d("ParkingsHandler", "out Global.LOCATEWEB_PARKINGS_ERROR");
			break;
		}
		}	
	}

}
