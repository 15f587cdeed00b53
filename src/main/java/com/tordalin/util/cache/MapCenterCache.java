/*
 * Process-wide singleton that only stores a point, a position and a label for other classes to
 * share. Fields start null and are returned exactly as stored.
 */
package com.tordalin.util.cache;

import com.baidu.mapapi.GeoPoint;
import com.tordalin.model.Position;

/**
 * 作用（中心点缓存）：
 * 
 * 1、存取中心点信息
 *  
 *  这个类是缓存类
 * 
 */
public final class MapCenterCache {
	
	private static MapCenterCache instance = new MapCenterCache();

	/**
	 * MapRefresher.updateMap draws this point as the user's location marker.
	 */
	private GeoPoint point;
	
	private Position position;

	private String label;

	public static synchronized MapCenterCache getInstance() {
		if (instance == null) {
			instance = new MapCenterCache();
		}
		return instance;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	
	public GeoPoint getPoint() {
		return point;
	}

	public String getLabel() {
		return label;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

}
