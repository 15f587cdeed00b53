/*
 * Turns search results into parking records and keeps the route cache's lists in step.
 * parsePoiResult converts Baidu POIs to PositionInfo, and filterDuplicatePositions merges two
 * cached parking lists into the cached site list. toParkInfos attaches distances to the
 * destination and to the map-centre position, and getPositionInfosWithinMiles selects sites by the
 * stored destination distance. That last step pairs its two cached lists by index, so entry i of
 * one list has to describe entry i of the other.
 */
package com.tordalin.util;

import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiResult;
import com.tordalin.model.ParkInfo;
import com.tordalin.model.Position;
import com.tordalin.model.PositionInfo;
import com.tordalin.util.cache.MapCenterCache;
import com.tordalin.util.cache.RouteCache;

import java.util.ArrayList;
import java.util.List;

/**
 * ParkingsInfoUtil
 * 
 */
public final class ParkingsInfoUtil {

	/**
	 * 把查询后的车位信息集合转换成距离目的地等车位信息集合
	 */
	public static ArrayList toParkInfos(List<PositionInfo> positionInfos) {

		// These stay 0 when no map-centre position is cached, and each distance to it is then left
		// at 0 instead of being computed.
		double m_longitude = 0;
		double m_latitude = 0;

		ArrayList<ParkInfo> parkInfoList = new ArrayList<ParkInfo>();

		Position mylocation = MapCenterCache.getInstance().getPosition();
		Position destination = RouteCache.getInstance().getPosition();

		// The destination must already be in RouteCache; unlike the centre, it is not checked for
		// null.
		double ax = Double.valueOf(destination.getGoogleX());
		double ay = Double.valueOf(destination.getGoogleY());

		if (mylocation != null) {
			m_longitude = Double.valueOf(mylocation.getGoogleX());
			m_latitude = Double.valueOf(mylocation.getGoogleY());
		}

		for (int i = 0; i < positionInfos.size(); i++) {

			double bx = Double.valueOf(positionInfos.get(i).getGoogleX());
			double by = Double.valueOf(positionInfos.get(i).getGoogleY());

			// 计算目的地与车位距离
			double milesdesPark = DistanceUtil.distanceBetween(ax, ay, bx, by);

			// 计算我的位置与车位距离
			double milesmylocaPark = 0.0;
			if (mylocation != null) {
				milesmylocaPark = DistanceUtil.distanceBetween(m_longitude, m_latitude, bx, by);
			}

			// The output keeps the input order, one ParkInfo per PositionInfo, with distances
			// narrowed to float.
			ParkInfo parkInfo = new ParkInfo(positionInfos.get(i), (float) milesdesPark);
			parkInfo.setMylocationMiles((float) milesmylocaPark);
			parkInfoList.add(parkInfo);

		}
		Log.d(" ParkingsInfoUtil ", " parkInfoList size =" + parkInfoList);
		Log.d(" ParkingsInfoUtil ", "posinfo size =" + positionInfos.size());
		return parkInfoList;
	}

	/**
	 * 通过距离筛选出符合距离的车位点集合
	 */
	public static List getPositionInfosWithinMiles(int r) {

		Log.d(" ParkingsInfoUtil ", "into getPosInfoMiles(int r) r=" + r);

		List positionInfos = new ArrayList();

		List parkInfoList = RouteCache.getInstance().getBaiduParkings();
		List allPositionInfos = RouteCache.getInstance().getSites();

		Log.d(" ParkingsInfoUtil ", " parkInfoList size =" + parkInfoList.size());
		Log.d(" ParkingsInfoUtil ", "posinfo size =" + allPositionInfos.size());
		for (int i = 0; i < parkInfoList.size(); i++) {

			ParkInfo parkInfo = (ParkInfo) parkInfoList.get(i);

			// The distance is truncated before comparing: with r = 500, 500.9 becomes 500 and is
			// kept, while 501.2 becomes 501 and is dropped.
			int milesFromDestination = (int) parkInfo.getMiles();

			// 距离在范围内的车位
			if (milesFromDestination <= r) {
				// The site is taken from the other cached list at the same index i, not from the
				// ParkInfo itself; a shorter site list throws IndexOutOfBoundsException.
				positionInfos.add(allPositionInfos.get(i));

				Log.d(" ParkingsInfoUtil ", "frommiles" + i + parkInfo.getName() + r);
				Log.d(" ParkingsInfoUtil ", "frommiles" + i + parkInfo.getName() + " parkmiles =" + parkInfo.getMiles());

			}
		}

		Log.d(" ParkingsInfoUtil ", "into info = " + positionInfos);

		return positionInfos;
	}

	/**
	 * 车位信息集合
	 * 
	 * @param result
	 * @return
	 */
	public static List parsePoiResult(MKPoiResult result) {

		List positionInfos = new ArrayList();

		List temp = new ArrayList();

		for (int i = 0; i < result.getAllPoi().size(); i++) {
			Log.d(" ParkingsInfoUtil ", "i =" + i + " pohineNumber =" + result.getAllPoi().get(i).phoneNum);
			Log.d(" ParkingsInfoUtil ", "i =" + i + " address =" + result.getAllPoi().get(i).address);
			Log.d(" ParkingsInfoUtil ", "i =" + i + " name =" + result.getAllPoi().get(i).name);

			PositionInfo posinfo = new PositionInfo();
			posinfo.setAddress(result.getAllPoi().get(i).address);
			posinfo.setTitle(result.getAllPoi().get(i).name);
			GeoPoint geopoint = result.getAllPoi().get(i).pt;
			// Micro-degrees go back to degrees as text: 116500000 becomes "116.5". X holds
			// longitude and Y holds latitude.
			posinfo.setGoogleX(String.valueOf(geopoint.getLongitudeE6() / 1.0E6));
			posinfo.setGoogleY(String.valueOf(geopoint.getLatitudeE6() / 1.0E6));

			// POIs named exactly as this literal are held back, and only the last of them is
			// appended after all the others: A, P1, B, P2 gives A, B, P2.
			if (result.getAllPoi().get(i).name.equals("停车场")) {
				temp.add(posinfo);
				Log.d(" ParkingsInfoUtil ", "into temp add() tempSize =" + temp.size());
			} else {
				positionInfos.add(posinfo);
				Log.d(" ParkingsInfoUtil ", "into positionInfos add() positionInfosSize =" + positionInfos.size());
			}

		}
		if (temp.size() > 0) {
			positionInfos.add(temp.get(temp.size() - 1));
			Log.d(" ParkingsInfoUtil ", "into positionInfos add() positionInfosSize =" + positionInfos.size());
		}
		return positionInfos;
	}

	/**
	 * 过滤重复的车位信息
	 */
	public static void filterDuplicatePositions() {

		Log.d(" ParkingsInfoUtil ", "into ------------filterMorePositions()");

		// Both cached lists are used in place, so duplicates are removed from the second list
		// itself, not from a copy.
		List webParkings = RouteCache.getInstance().getNoParkings();

		List baiduParkings = RouteCache.getInstance().getOverlays();

		// When either list is empty there is nothing to compare, so both are appended as they are.
		if (webParkings.size() != 0 && baiduParkings.size() != 0) {
			for (int j = 0; j < webParkings.size(); j++) {

				// Matching is on the exact text of X followed by Y, so "116.50" and "116.5" count
				// as different.
				String strWeb = ((PositionInfo) webParkings.get(j)).getGoogleX()
						+ ((PositionInfo) webParkings.get(j)).getGoogleY();

				Log.d(" ParkingsInfoUtil ", "web 坐标 ：" + strWeb);

				for (int k = 0; k < baiduParkings.size(); k++) {

					String strBaidu = ((PositionInfo) baiduParkings.get(k)).getGoogleX()
							+ ((PositionInfo) baiduParkings.get(k)).getGoogleY();

					Log.d(" ParkingsInfoUtil ", "baidu 坐标 ：" + strBaidu);

					if (strWeb.equals(strBaidu)) {
						baiduParkings.remove(k);
						// 删除后下一个元素移到当前下标
						k--;
					}

				}
			}

			// Web entries come first, then the remaining Baidu ones; getSites is appended to and
			// never cleared here.
			RouteCache.getInstance().getSites().addAll(webParkings);

			RouteCache.getInstance().getSites().addAll(baiduParkings);

			Log.d(" ParkingsInfoUtil ", "positionInfos =" + RouteCache.getInstance().getSites());

			Log.d(" ParkingsInfoUtil ", "out ------------filterMorePositions()");
		} else {

			RouteCache.getInstance().getSites().addAll(webParkings);

			RouteCache.getInstance().getSites().addAll(baiduParkings);

			Log.d(" ParkingsInfoUtil ", "baidu positionInfos =" + baiduParkings);

			Log.d(" ParkingsInfoUtil ", "positionInfos =" + RouteCache.getInstance().getSites());

		}

	}

}
