/*
 * Process-wide singleton holding a radius, a point and a name for the map. Each setter replaces
 * its value and each getter returns it unchanged.
 */
package com.tordalin.util.cache;

import com.baidu.mapapi.GeoPoint;

/**
 * 作用（地图状态缓存）：
 * 
 * 1、存取地图状态信息
 *  
 *  这个类是缓存类
 * 
 */
public final class MapState {
	
	private static MapState instance = new MapState();
	
	/**
	 * Stays 0 until setRadius is called.
	 */
	private int radius;

	private GeoPoint point;

	private String name;

	public static synchronized MapState getInstance() {
		if (instance == null) {
			instance = new MapState();
		}
		return instance;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public GeoPoint getPoint() {
		return point;
	}
	
	

}
