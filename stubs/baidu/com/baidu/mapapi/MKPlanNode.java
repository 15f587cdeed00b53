// Stand-in for Baidu's map SDK: replaces its route planning node (start or end of a route).
package com.baidu.mapapi;

public class MKPlanNode {

	public GeoPoint pt;
}
