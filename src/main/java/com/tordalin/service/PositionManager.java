/*
 * Builds request URLs for feedback, version checks, parking searches and parking lists, and hands
 * each one to the shared HttpConnection with a parser or callback chosen per request. Every method
 * is static, and results come back through the callback passed in.
 */
package com.tordalin.service;

import android.net.Uri;
import android.util.Log;

import com.tordalin.config.ServerConfig;
import com.tordalin.http.HttpConnection;
import com.tordalin.http.ListCallback;
import com.tordalin.http.ObjectCallback;
import com.tordalin.parse.MarkerPageParser;
import com.tordalin.parse.PositionListParser;
import com.tordalin.util.StringEmptyUtil;

import java.util.List;

/**
 * 负责停车场相关的请求 -请求问题地址列表 -提交反馈信息 -请求停车场列表（已注册）
 */
public final class PositionManager {

	private PositionManager() {

	}
	
	private static String TAG = "PositionManager";

	private static PositionManager instance;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static PositionManager getInstance() {
		if (instance == null) {
			instance = new PositionManager();
		}

		return instance;
	}

	/**
	 * 提交反馈信息
	 * @param suggestion
	 */
	public static void submitSuggestion(final Object suggestion, final ObjectCallback callback) {
		// With a prefix P, the URL is P followed by "suggestion".
		String url = new StringBuilder(String.valueOf(ServerConfig.prefix)).append("suggestion").toString();
		HttpConnection.getInstance().feedBack(url, callback, suggestion);
	}

	/**
	 * 请求城市列表
	 * @param citycode
	 * @param callback
	 */
	public static void requestCityList(String citycode, final ListCallback callback) {
		
		// The citycode string is passed as the request URL argument, and the response is parsed
		// with PositionListParser.
		HttpConnection.getInstance().get(citycode, callback, new PositionListParser());
	}

	/**
	 * 检查版本信息
	 * @param version
	 * @param callback
	 */
	public static void checkUpgrade(String version, final ObjectCallback callback) {
		String url = new StringBuilder(String.valueOf(ServerConfig.prefix)).append("upgrade?version=").append(version).toString();
		HttpConnection.getInstance().checkVersion(url, callback);
	}

	/**
	 * --搜索空间停车场
	 * @param query
	 * @param district
	 * @param callback
	 */
	public static void searchBizList(String query, String district, ListCallback callback) {
		String url = ServerConfig.site + "BizList.aspx?page=";
          // district is appended as-is after page=, while the query is percent-encoded. For
          // example, query "a b" and district "2" give site + "BizList.aspx?page=2&text=a%20b".
          url = url+district+"&text="+Uri.encode(query);
      
        Log.d(TAG, "请求地址列表  url "+url);
		HttpConnection.getInstance().get(url, callback, new MarkerPageParser());
	}
	
	/**
	 * 请求停车场信息
	 */
	public static void requestNearbyParkings(final String keyword, final String latitude, final String longitude, final ObjectCallback callback) {
		String url;
		// Keyword "a b", latitude "31.2" and longitude "121.5" give prefix +
		// "parking?area=a%20b&longitude=121.5&latitude=31.2". An empty keyword drops the area
		// parameter. Coordinates are inserted without encoding.
		if (StringEmptyUtil.isNotEmpty(keyword)) {
			String templet = "parking?area={area}&longitude={longitude}&latitude={latitude}";
			url = new StringBuilder(String.valueOf(ServerConfig.prefix)).append(templet.replace("{area}", Uri.encode(keyword))).toString();
			url = url.replace("{latitude}", latitude).replace("{longitude}", longitude);
		} else {
			String templet = "parking?longitude={longitude}&latitude={latitude}";
			url = new StringBuilder(String.valueOf(ServerConfig.prefix)).append(templet.replace("{latitude}", latitude)).toString();
			url = url.replace("{longitude}", longitude);
		}
		HttpConnection.getInstance().getNearPosition(url, callback);
	}
	
	/**
	 * 请求停车场信息列表
	 */
	public static void requestParkingList(String url, List commands, final ListCallback callback) {
		Log.d(TAG, "all parkings url :" + url);
		HttpConnection.getInstance().post(url, commands, callback, new PositionListParser());
	}
	
}
