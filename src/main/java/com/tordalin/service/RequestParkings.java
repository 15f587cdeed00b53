/*
 * Starts background requests for version checks, feedback, nearby parkings and page data, each on
 * its own thread, with results delivered through callbacks to a Handler the caller supplies.
 * ParkingsListCallback also uses the tag field for logging.
 */
package com.tordalin.service;

import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.tordalin.http.HiddenListCallback;
import com.tordalin.http.ServiceThread;
import com.tordalin.http.SimpleServiceThread;
import com.tordalin.model.SuggestionDTO;

/**
 * 负责停车场相关的请求 -请求问题地址列表 -提交反馈信息 -请求停车场列表（已注册）
 */
public final class RequestParkings {

	private RequestParkings() {

	}

	private static RequestParkings instance;

	public static RequestParkings getInstance() {
		if (instance == null) {
			instance = new RequestParkings();
		}

		return instance;
	}

	static String tag = "RequestParkings";
	
	/**
	 * 检查版本信息
	 * @param version
	 * @param handler
	 */
	public static void checkVersion(String version, Handler handler) {
		Log.d(tag, "into checkVersionName()");
		// Runs a ServiceThread with request code 50; the result goes to handler.
		new ServiceThread(version, null, 50, handler).start();
		Log.d(tag, "out checkVersionName()");
	}
	
	/**
	 * 提交反馈信息
	 * @param content
	 */
	public static void sendFeedback(String content, Handler handler) {
		Log.d(tag, "into feedBack()");
		
		SuggestionDTO suggestion = new SuggestionDTO();
		suggestion.setContent(content);
		// The text is wrapped in a SuggestionDTO and sent with request code 60.
		new ServiceThread(null, suggestion, 60, handler).start();
		
		Log.d(tag, "out feedBack()");
	}
	
	
	/**
	 * 查询最近的停车场
	 * @param geoPoint
	 */
	public final void requestNearMostPosition(GeoPoint geoPoint, String command, Handler bodyhandler) {
		Log.d(tag, "into nearMostPosition");
		
		// E6 integers become decimal strings, e.g. 31230000 becomes "31.23".
		String latitude = String.valueOf(geoPoint.getLatitudeE6() / 1e6);
		String longitude = String.valueOf(geoPoint.getLongitudeE6() / 1e6);
		
		ServiceThread thread = new ServiceThread(command, latitude, longitude);
		thread.setCallback(new NearbyParkingCallback(this, bodyhandler));
		thread.start();
		
		Log.d(tag, "out nearMostPosition()");
	}
	
	
	/**
	 * 查询百度页面整体的数据
	 * @param command
	 * @param bodyhandler
	 */
	public final void requestHiddenFields(String command, Handler bodyhandler) {
		Log.d(tag, "start  ----------------请求隐藏字段 ！");
		
		ParkingsListCallback callback = new ParkingsListCallback(this, bodyhandler);
		
		// HiddenListCallback wraps ParkingsListCallback, so the list result reaches bodyhandler as
		// message 7 or 8.
		HiddenListCallback hiddenCallback = new HiddenListCallback(command, callback);
		
		new SimpleServiceThread(3, command, "1", hiddenCallback).start();
	}
	
}
