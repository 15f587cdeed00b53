/*
 * Drives the Baidu map side of the parking map screen: it gets a device fix, turns it into an
 * address, finds nearby parking, plans a driving route and steps through that route during
 * navigation. A fix arrives in onLocationFound, which caches it in MapCenterCache and, unless the
 * search type is 125, starts reverseGeocode. The answer comes back in onAddressResult, which
 * branches on the searchType field set by whichever search method started the chain.
 * onDrivingRouteResult fills RouteCache with the route's steps, and later navigation fixes use
 * them by stepIndex. One MKSearch instance serves geocoding, route and nearby searches.
 */
package com.tordalin.service;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKStep;
import com.baidu.mapapi.RouteOverlay;
import com.tordalin.baidu.GPSLocationManager;
import com.tordalin.baidu.LocationCallback;
import com.tordalin.baidu.SearchCallback;
import com.tordalin.baidu.SearchResultListener;
import com.tordalin.model.Position;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.util.DistanceUtil;
import com.tordalin.util.MapRefresher;
import com.tordalin.util.ParkingsInfoUtil;
import com.tordalin.util.StringEmptyUtil;
import com.tordalin.util.TtsUtil;
import com.tordalin.util.cache.MapCenterCache;
import com.tordalin.util.cache.RouteCache;

import java.util.List;

/**
 * 负责与百度地图相关服务，定位，反查询，查找停车场。
 */
public final class BaiduParkingsManager implements LocationCallback, SearchCallback {

	private static String TAG = "BaiduParkingsManager";
	
	private BMapManager mapManager;
	private ParkingsMapActivity activity;
	private GeoPoint destination;
	private GPSLocationManager gpsManager;
	/**
	 * Selects what onAddressResult does with an address. Each search entry point sets it; it is
	 * reset to 0 after the 123 and 125 branches and when navigation ends.
	 */
	private int searchType;

	/**
	 * Latest fix from onLocationFound; null until the first fix arrives.
	 */
	private GeoPoint myLocation;
	/**
	 * Index into RouteCache's step list of the next step to announce, mirrored in the activity's
	 * route state.
	 */
	private int stepIndex;
	
	private MKSearch search;
	private Context context;
	/**
	 * Holds page 0 of a paged nearby search while later pages are appended to it; cleared after
	 * the last page is parsed.
	 */
	private MKPoiResult poiResult;
	
	public BaiduParkingsManager(Context context, BMapManager mapManager) {
		// The context must be a ParkingsMapActivity; any other context fails this cast.
		this.activity = (ParkingsMapActivity) context;
		this.mapManager = mapManager;
		this.context = context;
	}
	
	
	/**
	 * 百度地图
	 */
	@Override
	public final void onLocationError() {
		// Only a failed fix during search type 126 ends navigation; failures for other types are
		// ignored here.
		if (searchType == 126) {
			activity.endNavigation();
			Toast.makeText(context, "gps", Toast.LENGTH_SHORT).show();
		}
	}

	public final void searchMyLocation(int searchType) {
		Log.d(TAG, "into searchMylocation()--------------------");
		this.searchType = searchType;
		// The location manager is created lazily and reused, so later calls share it and
		// stopGpsLocation can stop it.
		if (gpsManager == null) {
			gpsManager = new GPSLocationManager(activity);
		}
		gpsManager.searchLocation(this);
		Log.d(TAG, "out searchMylocation()--------------------");
	}

	/**
	 * Plans a route from the cached map centre, set by the last fix, to desPoint; the result
	 * arrives in onDrivingRouteResult. search must already exist, so reverseGeocode or
	 * searchParkingsByBaidu has to run first.
	 */
	public final void searchDrivingRoute(GeoPoint desPoint) {
		// 设置驾车路线搜索策略，时间优先、费用最少或距离最短
		search.setDrivingPolicy(1);
		MKPlanNode start = new MKPlanNode();
		MKPlanNode end = new MKPlanNode();
		end.pt = desPoint;
		start.pt = MapCenterCache.getInstance().getPoint();
		
		search.drivingSearch(null, start, null, end);
	}

	/**
	 * 反查询
	 * @param geoPoint
	 * @param searchType
	 */
	public final void reverseGeocode(GeoPoint geoPoint, int searchType) {
		this.searchType = searchType;
		if (search == null) {
			search = new MKSearch();
		}
		// Re-initialises the search with a new listener on every call, so geocoding answers reach
		// this object's onAddressResult.
		search.init(mapManager, new SearchResultListener(activity, this));
		search.reverseGeocode(geoPoint);//反向地理编码
		// Kept so that the 125 branch of onAddressResult can search for parking around this point.
		destination = geoPoint;
	}



	/**
	 * 反查询的回调操作
	 */
	@Override
	public final void onAddressResult(MKAddrInfo res, int error) {
		// On failure the activity gets two empty strings and no branch runs, so searchType stays
		// as it was.
		if (error != 0 ) {
			activity.showLocation("", "");
			return;
		}
		
		
		Log.d(TAG, "into onSearchListeners() addr =" + "");
		String addr = res.strAddr;
		String city = "";
		// Example: "A省B市C区D路5号" gives city "C", the text between the first 市 and the next 区. It
		// gives addr "B市C区D路", running from after 省 up to and including the first 路. Without 省,
		// indexOf returns -1, so the cut starts at 0 and keeps the whole string.
		if (StringEmptyUtil.isNotEmpty(addr) && addr.contains("市")) {
			if (addr.indexOf("区", addr.indexOf("市")) > 0) {
				city = addr.substring(addr.indexOf("市") + 1,addr.indexOf("区", addr.indexOf("市")));
				Log.d(TAG, "addr  " + addr);
			}
			addr = addr.substring(addr.indexOf("省") + 1);
			if (addr.contains("路")) {
				addr = addr.substring(0, addr.indexOf("路") + 1);
			}
		}
		Log.d(TAG, "into onSearchListeners() whichSearch =" + searchType);
		Log.d(TAG, "parkingsMap.routeNavigation " + activity.navigationStarted);
		if (searchType == 126) {
			
			if (activity.navigationStarted) {
				// 路线查询
				// 获取路线状态信息
				stepIndex = activity.getRouteState();
				// All cached steps have been announced, so navigation ends and the step index
				// resets.
				if (stepIndex == RouteCache.getInstance().getCachedRoutes().size()) {
					searchType = 0;
					stepIndex = 0;
					activity.endNavigation();
				} else {
					Log.d(TAG, "start query step! steps.size =" + RouteCache.getInstance().getCachedRoutes().size() + " stepIndex =" + stepIndex);
					List<MKStep> steps = RouteCache.getInstance().getCachedRoutes();
					GeoPoint gpsPoint = myLocation;
					// This local copy shadows the field; the field is advanced separately below,
					// and only when a step is announced.
					int stepIndex = this.stepIndex;
					
					Log.d("RouteUtil", "into queryStep()!");

					// 计算两者之间的距离，
					MKStep step = null; // 特别靠近
					if (steps != null && !steps.isEmpty() && stepIndex >= 0) {
						// Without a fix the next step is announced at once. With a fix it is
						// announced only within 50 of the step as measured by DistanceUtil, which
						// takes longitude before latitude.
						if (gpsPoint == null) {
							step = steps.get(stepIndex);
						} else {
							// E6 integers become degrees, e.g. 39900000 becomes 39.9.
							double gpsX = ((double) gpsPoint.getLatitudeE6()) / 1000000;
							double gpsY = ((double) gpsPoint.getLongitudeE6()) / 1000000;
							
							double stepX = ((double) steps.get(stepIndex).getPoint().getLatitudeE6()) / 1000000;
							double stepY = ((double) steps.get(stepIndex).getPoint().getLongitudeE6()) / 1000000;
							double disance = DistanceUtil.distanceBetween(gpsY, gpsX, stepY, stepX);
							
							if (disance <= 50) {
								step = steps.get(stepIndex);
							}
							Log.d("RouteUtil", "out queryStep()! step = " + step);
						}
					}
					Log.d(TAG, "start broadCast step =" + step);
					if (step != null) {
						Log.d(TAG, "start broadCast step!");
						Log.d(TAG, "step =" + step + "step.getPoint() =" + step.getPoint());
						activity.mapController.animateTo(step.getPoint());
						// Advancing by one means a fix announces at most one step; the new index
						// is stored in the activity so getRouteState returns it on the next fix.
						this.stepIndex = this.stepIndex + 1;
						activity.setRouteState(this.stepIndex);
						TtsUtil.getInstance();
						TtsUtil.speak(context, step.getContent());
						Toast.makeText(context, step.getContent(), Toast.LENGTH_LONG).show();
					}
					
				}
			}
			
			// The address display is updated on every 126 result, whether or not a step was
			// announced.
			activity.showLocation(addr, city);
			
		}else if (searchType == 123) {
			searchType = 0;
			activity.onAddressFound(addr, city);

		} else if (searchType == 125) {
			searchType = 0;
			// Searches for parking around the point passed to reverseGeocode, using the trimmed
			// address.
			activity.requestNearByParkings(destination, "", addr);
			
		} else if (searchType == 124) {
			activity.showLocation(addr, city);
			// Type 124 centres the map on the fix and redraws the location overlay; searchType is
			// not reset here.
			activity.mapController.animateTo(myLocation);
			MapRefresher.getInstance(context).displayMyLocationOverlay(myLocation);
		}
	}

	/**
	 * 驾车查询，回调结果
	 */
	@Override
	public final void onDrivingRouteResult(MKDrivingRouteResult res) {
		// 显示路线信息
		RouteOverlay routeOverlay = new RouteOverlay(activity,activity.mapView);
		// Only the first route of the first plan is used. Route state restarts at 0 so that
		// navigation begins at the first step, and navigating is switched off.
		MKRoute route = res.getPlan(0).getRoute(0);
		// 保存路线信息
		activity.setRouteState(0);
		stepIndex = activity.getRouteState();
		activity.routeFound = true;
		// 显示底部的气泡提示
		activity.bottomInfoView.setVisibility(View.VISIBLE);
		
		activity.setNavigating(false);
		
		// 保存路线覆盖物
		RouteCache.getInstance().setRouteOverlay(routeOverlay);
		// 保存路线
		RouteCache.getInstance().setRoute(route);
		// 更新地图
		List<Position> positions = ParkingsInfoUtil.getPositionInfosWithinMiles(activity.searchRadius);
		activity.updateMap(positions, activity.searchRadius, null);
		Log.d(TAG, "add steps");
		// 添加导航步骤
		RouteCache.getInstance().getCachedRoutes().clear();
		for (int i = 0; i < route.getNumSteps(); i++) {
			MKStep step = route.getStep(i);
			Log.d(TAG, "add steps step item = " + step + "step point =" + step.getPoint());
			RouteCache.getInstance().getCachedRoutes().add(step);
		}
		Log.d(TAG, "steps size=" + RouteCache.getInstance().getCachedRoutes().size());
		// 设置路线数据
		routeOverlay.setData(route);// 获取设置路线方案
		// 动画显示
		activity.mapController.animateTo(res.getStart().pt);
	}

	/**
	 * 周边搜索的回调
	 */
	@Override
	public final void onPoiResult(MKPoiResult res, int error) {
		// Collects every page of a nearby search before reporting. With 3 pages, page 0 is stored
		// and page 1 is requested; page 1 is appended and page 2 is requested; page 2 is appended
		// and the whole list is parsed and sent as message 9. A single-page result is parsed at
		// once. An error or a null result sends message 10 with an exception.
		Log.d(TAG, "into onSearchPoinListener()");
		
		
		
		Log.d(TAG, "百度 parking res =" + res + " error = " + error);
		if (error == 0 && res != null) {
			Log.d(TAG, "百度 parking pageNumber =" + res.getPageIndex());
			
			// 有返回结果
			if (res.getPageIndex() == 0) {
				poiResult = res;
			}
			if (res.getPageIndex() < res.getNumPages() - 1) {
				if (res.getPageIndex() > 0) {
					// Later pages are appended to the list held by page 0, so poiResult must
					// already have been set by page 0.
					poiResult.getAllPoi().addAll(res.getAllPoi());
				}
				search.goToPoiPage(res.getPageIndex() + 1);
			}
			if (res.getPageIndex() == (res.getNumPages() - 1)) {
				if (res.getPageIndex() > 0) {
					poiResult.getAllPoi().addAll(res.getAllPoi());
				}
				List<Position> positions = ParkingsInfoUtil.parsePoiResult(poiResult);
				// Cleared so that the next search starts a new collection.
				poiResult = null;
				Message msg = Message.obtain(activity.resultHandler, 9, positions);
				activity.resultHandler.sendMessage(msg);
			}
		} else {
			// 没有搜索到关键字相关的位置
			Message message = Message.obtain(activity.resultHandler, 10, new Exception("无状态停车场信息获取失败..."));
			activity.resultHandler.sendMessage(message);
		}
		
		Log.d(TAG, "out onSearchPoinListener()");
	}

	/**
	 * Values may arrive as Double or String pairs; any other mix leaves both at 0. The fix is
	 * cached as the map centre, then reverse geocoded unless the type is 125. Updates stop after
	 * this fix unless navigation has started, so navigation keeps receiving fixes.
	 */
	@Override
	public final void onLocationFound(Object wd, Object jd) {
		Log.d(TAG, "----[showLoaction]----");
		
		double longitude = 0;//jd
		double  latitude = 0;//wd
		// 定位完成
		if (wd instanceof Double && jd instanceof Double) {
			longitude = (Double) jd;
			latitude = (Double) wd;
		} else if (wd instanceof String && jd instanceof String) {
			longitude = Double.parseDouble((String) jd);
			latitude = Double.parseDouble((String) wd);
		}
		Log.d(TAG, "jd " + longitude + " wd " + latitude);
		
		// Degrees become truncated E6 integers, e.g. 39.9 becomes 39900000.
		myLocation = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		Position position = new Position();
		// GoogleX carries the longitude and GoogleY the latitude.
		position.setGoogleX(String.valueOf(myLocation.getLongitudeE6() / 1e6));
		position.setGoogleY(String.valueOf(myLocation.getLatitudeE6() / 1e6));
		
		Log.d(TAG, "whichSearch =" + searchType);
		MapCenterCache.getInstance().setPosition(position);
		MapCenterCache.getInstance().setPoint(myLocation);
		
		
		// 隐藏加载菜单
		if (activity.navigationStarted) {
			if (searchType == 126) {// 路线查询
				activity.hideTip();
				MapRefresher.getInstance(context).displayMyLocationOverlay(myLocation);
			}
		} else {
			// 定位成功后，关闭定位策略
			gpsManager.stopUpdates();
		}
		if (searchType != 125) {
			reverseGeocode(myLocation, searchType);
		}
	}

	/**
	 * 停止定位
	 */
	public final void stopGpsLocation() {
		// Requires an earlier location search, since gpsManager is created only there.
		gpsManager.stopUpdates();
	}

	public final void searchMyLocationByGps(int searchType) {
		Log.d(TAG, "out searchMylocationByGps()--------------------");
		this.searchType = searchType;
		if (gpsManager == null) {
			gpsManager = new GPSLocationManager(activity);
		}
		// 开启gps搜索全置
		gpsManager.searchLocationByGps(this);
		
		Log.d(TAG, "out searchMyLocationMyGps()--------------------");
	}

	

	/**
	 * 百度地图的搜索
	 * @param location
	 */
	public final void searchParkingsByBaidu(GeoPoint location) {
		// Searches within 1000 around location for the parking keyword, 50 results per page; the
		// paged results arrive in onPoiResult. gpsManager must already exist, so a location search
		// has to run first.
		Log.d(TAG, "into searchParkingsByBaidu()!");
		// 停止定位
		gpsManager.stopUpdates();
		// 搜索停车场
		if (search == null) {
			search = new MKSearch();
			// Initialised only when created here; an existing instance keeps the listener set by
			// reverseGeocode.
			search.init(mapManager, new SearchResultListener(activity, this));
		}
		
		// 设置分页返回记录数
		MKSearch.setPoiPageCapacity(50);
		// 关键字
		search.poiSearchNearBy("停车场", location, 1000);
		Log.d(TAG, "out searchParkingsByBaidu()!");
	}

}
