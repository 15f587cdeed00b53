/*
 * Adapts the map SDK's search listener to SearchCallback. Address and POI results are passed on
 * with their error codes, and a driving route is passed on only when it succeeded. Bus,
 * suggestion, transit and walking results are ignored.
 */
package com.tordalin.baidu;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.tordalin.service.BaiduParkingsManager;

public final class SearchResultListener implements MKSearchListener {
	private Context context;
	private SearchCallback callback;
	
	/**
	 * The callback parameter is typed as BaiduParkingsManager, which must therefore implement
	 * SearchCallback.
	 */
	public SearchResultListener(Context context, BaiduParkingsManager callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public final void onGetAddrResult(MKAddrInfo addrInfo, int error) {
		this.callback.onAddressResult(addrInfo, error);
	}

	@Override
	public final void onGetBusDetailResult(MKBusLineResult result, int error) {
	
	}

	/**
	 * 驾车路线搜索返回结果时调用，失败时提示
	 */
	@Override
	public final void onGetDrivingRouteResult(MKDrivingRouteResult mkDrivingRouteResult,final int errcode) {
		// Only a non-null result with error code 0 reaches the callback, and any failure just
		// shows a toast without telling the callback.
		if(null != mkDrivingRouteResult && errcode == 0)
			this.callback.onDrivingRouteResult(mkDrivingRouteResult);
		else
			Toast.makeText(context, "路线搜索失败...", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onGetPoiResult(MKPoiResult mKPoiResult, int i,int errcode) {
		// The middle int argument is dropped, and only the error code is forwarded.
		this.callback.onPoiResult(mKPoiResult, errcode);
	}

	@Override
	public final void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}

	@Override
	public final void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}
}
