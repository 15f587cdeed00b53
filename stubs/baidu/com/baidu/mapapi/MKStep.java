// Stand-in for Baidu's map SDK: replaces one step of a route: a point and what to do there.
package com.baidu.mapapi;

public class MKStep {

	private final GeoPoint point;
	private final String content;

	public MKStep(GeoPoint point, String content) {
		this.point = point;
		this.content = content;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getContent() {
		return content;
	}
}
