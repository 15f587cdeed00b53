// Stand-in for Baidu's map SDK: replaces its description of one place found by a POI search.
package com.baidu.mapapi;

public class MKPoiInfo {

	public String name;
	public String address;
	public String phoneNum;
	public GeoPoint pt;
}
