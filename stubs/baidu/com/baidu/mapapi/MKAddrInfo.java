// Stand-in for Baidu's map SDK: replaces its address result of a reverse geocode.
package com.baidu.mapapi;

public class MKAddrInfo {

	/** Full address, e.g. 浙江省杭州市上城区湖滨路23号. */
	public String strAddr;
}
