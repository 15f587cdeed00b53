// Stand-in for Baidu's map SDK: replaces its route plan; in this stand-in a plan has one route.
package com.baidu.mapapi;

public class MKRoutePlan {

	private final MKRoute route;

	public MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	/** Index 0 is the only route. */
	public MKRoute getRoute(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("route " + index);
		}
		return route;
	}
}
