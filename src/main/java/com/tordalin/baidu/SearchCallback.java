/*
 * Receives map search results forwarded by SearchResultListener, and the int arguments carry the
 * search's error code.
 */
package com.tordalin.baidu;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;

public interface SearchCallback {
	/**
	 * 驾车路线搜索结果
	 */
	public void onDrivingRouteResult(MKDrivingRouteResult mkDrivingRouteResult);

	/**
	 * 查询到实际地址
	 */
	public void onAddressResult(MKAddrInfo addrInfo, int error);
	
	public void onPoiResult(MKPoiResult poiResult,int error);
}
