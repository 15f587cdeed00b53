/*
 * Rebuilds every overlay on the map screen in one pass. updateMap clears the overlay list, then
 * re-adds the cached route overlay, the my-location marker, a radius circle and a marker for the
 * search center. It then adds the parking sites left after the persisted hide flags, and finally
 * the selected parking, which is focused and recentered. One instance per screen is kept in a
 * static field, and its activity supplies the map view, bottom info view and loading indicator. It
 * reads RouteCache and MapCenterCache and writes the center coordinates through PersistUtil.
 */
package com.tordalin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.tordalin.R;
import com.tordalin.baidu.overlay.CircleOverlay;
import com.tordalin.baidu.overlay.PopupItemizedOverlay;
import com.tordalin.baidu.overlay.SitesOverlay;
import com.tordalin.model.ParkInfo;
import com.tordalin.model.Position;
import com.tordalin.model.PositionInfo;
import com.tordalin.ui.ParkingsMapActivity;
import com.tordalin.util.cache.MapCenterCache;
import com.tordalin.util.cache.PersistUtil;
import com.tordalin.util.cache.RouteCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用（地图覆盖物刷新工具）：
 * 
 * 刷新地图
 * 
 */
public final class MapRefresher {

	private static String TAG = "RefreshMapViewUtil";

	/**
	 * Overlay built for the selected parking in locaToAParking; it is replaced on every call and
	 * added to the map after its first item is tapped and focused.
	 */
	private SitesOverlay sitesOverlay;

	/** 我的位置覆盖物 */
	private PopupItemizedOverlay myLocationOverlay;

	private ParkingsMapActivity activity;

	/**
	 * Keeps the activity reachable through the shared instance until getInstance is called with
	 * another context.
	 */
	private static MapRefresher instance;
	private MapRefresher(Context context) {
		// The context must be a ParkingsMapActivity, or this cast throws ClassCastException.
		activity = (ParkingsMapActivity) context;
	}

	/**
	 * A new context (the map screen made anew) replaces the one kept before.
	 */
	public static MapRefresher getInstance(Context context) {
		if (instance == null || instance.activity != context) {
			instance = new MapRefresher(context);
		}
		return instance;
	}

	/**
	 * 显示停车场覆盖物实体
	 * 
	 */
	private void displaySitesOverlays(List parkingsInfos) {

		Log.d(TAG, "into  displaySitesOverlays() ");
		
		// Each flag defaults to false, so a category is shown until its hide flag has been stored
		// as true.
		boolean noSpace = PersistUtil.getInstance(activity)
				.getBoolean("hidden_noParkings", false);
		boolean lessSpace = PersistUtil.getInstance(activity).getBoolean(
				"hidden_lessParkings", false);
		boolean noData = PersistUtil.getInstance(activity).getBoolean(
				"hidden_baiduParkings", false);

		List newPositionkInfos = new ArrayList();
		// States 3, 4 and 0 are dropped when their hide flag is set, and any other state is always
		// kept. Example: states [3, 4, 1] with hidden_noParkings true keep only the first and last
		// items.
		for (int i = 0; i < parkingsInfos.size(); i++) {
			Log.d(" ParkingsInfoUtil ", "i =" + i + "  state = "
					+ ((PositionInfo) parkingsInfos.get(i)).getState());
			if (((PositionInfo) parkingsInfos.get(i)).getState() == 3) { // 3有空闲车位
				if (!lessSpace) {
					newPositionkInfos.add(parkingsInfos.get(i));
				}
			} else if (((PositionInfo) parkingsInfos.get(i)).getState() == 4) {// 4 是没有空闲车位
				if (!noSpace) {
					newPositionkInfos.add(parkingsInfos.get(i));
				}
			} else if (((PositionInfo) parkingsInfos.get(i)).getState() == 0) {// 0 是百度默认图标
				if (!noData) {
					newPositionkInfos.add(parkingsInfos.get(i));
					Log.d(" ParkingsInfoUtil ", "add baidu " + i
							+ parkingsInfos.get(i));
				}
			} else if (((PositionInfo) parkingsInfos.get(i)).getState() == 1) {
				newPositionkInfos.add(parkingsInfos.get(i));
			} else {
				newPositionkInfos.add(parkingsInfos.get(i));
			}
		}
		Log.d(" ParkingsInfoUtil ", "newPositionkInfos size"
				+ newPositionkInfos.size());

		// Each returned element is cast to SitesOverlay, and only overlays holding at least one
		// item reach the map.
		List overlays = OverlayListUtil.buildOverlays(newPositionkInfos, activity);
		for (int i = 0; i < overlays.size(); i++) {
			if (((SitesOverlay) overlays.get(i)).size() > 0) {
				SitesOverlay overlay = (SitesOverlay) overlays.get(i);
				activity.mapView.getOverlays().add(overlay);
				Log.d(TAG, "add overlay" + i + " drawable ="
						+ overlay.marker);
			}
		}
		Log.d(TAG, "out  displaySitesOverlays() ");
	}

	/**
	 * 显示我的位置覆盖物实体
	 * 
	 */
	public void displayMyLocationOverlay(GeoPoint myLocation) {

		Log.d(TAG, "into-------displayMylocationOverlay()---------");

		Log.d(TAG, "into-------mapOverlaysSize =---------"
				+ activity.mapView.getOverlays());
		// The marker is redrawn only when the cached route position differs from the current
		// location, or when it is no longer on the map.
		boolean checkPositionSame = false;
		Position p = RouteCache.getInstance().getPosition();

		if (p != null && myLocation != null) {
			// Both keys join the two coordinates with no separator, so a match needs identical
			// text. For example, longitudeE6 116397000 and latitudeE6 39909000 give
			// "116.39739.909", which equals p1 only if the cached strings are exactly "116.397"
			// and "39.909".
			String p1 = String.valueOf(p.getGoogleX()) + p.getGoogleY();
			String p2 = String.valueOf(myLocation.getLongitudeE6() / 1E6)
					+ myLocation.getLatitudeE6() / 1E6;
			Log.d(TAG, "checkPositionSame()  " + p1 + " :  " + p2);
			if (p1.equals(p2)) {
				Log.d(TAG, "checkPositionSame()  true");
				checkPositionSame = true;
			} else {
				Log.d(TAG, "checkPositionSame()  false");
			}
		}

		// myLocationOverlay starts null, and updateMap clears the list first, so inside updateMap
		// this test is always true and the marker is rebuilt. Only direct calls with an unchanged
		// position and a marker still on the map skip the work.
		if (!checkPositionSame || !activity.mapView.getOverlays().contains(myLocationOverlay)) {

			if (activity.mapView.getOverlays().contains(myLocationOverlay)) {
				activity.mapView.getOverlays().remove(myLocationOverlay);
			}

			// With a null location the old marker is removed and none replaces it.
			if (myLocation != null) {
				Log.d(TAG, "into-------displayMylocationOverlay()------point ="
						+ myLocation);
				Drawable drawableMy = activity.getResources().getDrawable(
						R.drawable.mylocation);
				myLocationOverlay = new PopupItemizedOverlay(drawableMy, activity);
				OverlayItem item = new OverlayItem(myLocation, "我的位置 ", "6");
				myLocationOverlay.addItem(item);
				activity.mapView.getOverlays().add(myLocationOverlay);
				activity.mapView.invalidate();
			}
		}
		Log.d(TAG, "out-------displayMylocationOverlay()---------");

	}

	public void updateMap(List positionInfos, int radius, ParkInfo selectedPark,
			Position center) {
		// center must not be null; it is dereferenced here and parsed in displayCenterGeo.
		Log.d(TAG, "into updateMap() center ："
				+ "X =" +center.getGoogleX()+"y = "+center.getGoogleY()  );
		// Clearing first drops every earlier overlay, including the old selected-parking and
		// my-location markers, so the result depends only on this call's arguments and the caches.
		activity.mapView.getOverlays().clear();
		// 1 绘制完需添加到覆盖物集合 --begin
		if(activity.routeFound){
			 RouteOverlay	routeOverlay = RouteCache.getInstance().getRouteOverlay();
			 if(routeOverlay!=null){
				 activity.mapView.getOverlays().add(routeOverlay);
			 }
		}
		activity.mapView.invalidate();
		// 1 绘制完需添加到覆盖物集合 --end

		// 2 绘制当前位置-- begin
		if (selectedPark == null) {
			activity.bottomInfoView.setVisibility(View.GONE);
		}
		// The point cached in MapCenterCache, not center, is drawn as the user's own location.
		displayMyLocationOverlay(MapCenterCache.getInstance().getPoint());
		// 2 绘制当前位置-- end
		// 3 绘制半径实体
		CircleOverlay radiusOverlay = OverlaysUtil.getInstance(activity)
				.createPositionOverlay(center, radius);

		activity.mapView.getOverlays().add(radiusOverlay);
		Log.d(TAG,"into  updateMap()  Radius = "+radius);
		// 3 绘制半径-- end

		// 4 绘制中心实体 --begin
		Log.d(TAG,"center name = "+center.getName()	);
		// Moves the map to center; step 6 may move it again to the selected parking.
		displayCenterGeo(center);
		// 4 绘制中心实体 --end

		// 5 绘制停车场图标 --begin
		if (positionInfos != null) {
			displaySitesOverlays(positionInfos);
		}
		// 5 绘制停车场图标 --end

		// 6 绘定到某个停车场及对应图标 --begin
		if (selectedPark != null) {
			locaToAParking(selectedPark);
		}
		// 6 绘定到某个停车场及对应图标 --end

		activity.hideLoading();
		Log.d(TAG, "out updateMap()");
	}

	/**
	 * 定位到某个停车场，并选中显示
	 * 
	 * @param pi
	 */
	private void locaToAParking(ParkInfo pi) {

		Log.d(TAG, "into locaToAParking() parkInfo state +" + pi.getBusy());

		Position p = new Position();
		p.setGoogleX(pi.getGoogleX() + "");
		p.setGoogleY(pi.getGoogleY() + "");
		Log.d(TAG, "parkInfo googleX" + pi.getGoogleX());
		Log.d(TAG, "parkInfo googleY" + pi.getGoogleY());
		// GeoPoint takes latitude then longitude in millionths of a degree, so googleY is the
		// latitude and googleX the longitude. The int cast truncates, so 39.9091234 becomes
		// 39909123.
		GeoPoint point = new GeoPoint((int) (pi.getGoogleY() * 1E6),
				(int) (pi.getGoogleX() * 1E6));
		activity.mapView.getController().setCenter(point);
		sitesOverlay = OverlaysUtil.getInstance(activity).createParkOverlay(pi, activity);

		// Item 0 is tapped and focused, so the overlay from createParkOverlay must hold at least
		// one item.
		sitesOverlay.onTap(0);
		sitesOverlay.setFocus(sitesOverlay.getItem(0));
		activity.mapView.getOverlays().add(sitesOverlay);

		activity.mapView.invalidate();
		Log.d(TAG, "out locaToAParking()");

	}

	/**
	 * 绘制中心覆盖物，并将地图中心移到该点
	 * 
	 */
	private void displayCenterGeo(Position p) {
		Log.d(TAG, "into  displayCenterGeo() ");

		String x = p.getGoogleX();
		String y = p.getGoogleY();
		// A null or non-numeric coordinate string makes parsing throw, which stops updateMap
		// before the parking overlays are added.
		GeoPoint point = new GeoPoint((int) (Double.parseDouble(y) * 1E6),
				(int) (Double.parseDouble(x) * 1E6));
		activity.mapView.getController().setCenter(point);
		// 保存中心点坐标
		PersistUtil.getInstance(activity).putString("latitudeE6",
				point.getLatitudeE6() + "");
		PersistUtil.getInstance(activity).putString("longitudeE6",
				point.getLongitudeE6() + "");

		activity.mapView.getOverlays().add(OverlaysUtil.getInstance(activity).createCenterOverlay(p));
		Log.d(TAG, "into  displayCenterGeo() ");
	}
}
