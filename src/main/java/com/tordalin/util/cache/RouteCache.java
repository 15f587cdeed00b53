/*
 * Process-wide singleton caching route and parking data: the search center position and name,
 * parking lists by availability, site and overlay lists, and the route with its overlay. Getters
 * return the held objects themselves, so a list changed through a getter changes the cache.
 * Setters replace references without copying.
 */
package com.tordalin.util.cache;

import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.RouteOverlay;
import com.tordalin.model.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用（路径缓存）：
 * 
 * 1、存取路由信息
 * 
 */
public final class RouteCache {
	
	private static RouteCache instance = new RouteCache();
	
	/**
	 * Starts null, unlike the other lists, so getPositions returns null until setPositions is
	 * called.
	 */
	private List positions = null; // 当前中心周边停车场列表

	/** 中心点坐标 */
	private Position position = null;

	/** 中心点地址 */
	private String name;

	/** 无车位 **/
	private List noParkings = new ArrayList();

	/** 少量车位 **/
	private List lessParkings = new ArrayList();

	/** 没有数据 **/
	private List baiduParkings = new ArrayList();


	/*** 停车场列表 **/
	private List sites = new ArrayList();

	private List overlays = new ArrayList();
	
	/** 路线 **/
	private MKRoute route;
	
	
	/**
	 * MapRefresher.updateMap re-adds this overlay after clearing the map while the activity
	 * reports a route found; it skips a null value.
	 */
	private RouteOverlay routeOverlay;
	/** 存储路径的对象 **/
	private List  routeList = new ArrayList();
	/**存储缓存路径的对象**/
	private List cachedRoutes = new ArrayList();

	public static synchronized RouteCache getInstance() {
		if (instance == null) {
			instance = new RouteCache();
		}
		return instance;
	}

	public RouteOverlay getRouteOverlay() {
		return routeOverlay;
	}

	public void setRoute(MKRoute route) {
		this.route = route;
	}

	public void setRouteOverlay(RouteOverlay routeOverlay) {
		this.routeOverlay = routeOverlay;
	}


	
	/**
	 * MapRefresher compares this position's coordinates with the current location to decide
	 * whether to redraw the location marker.
	 */
	public void setPosition(Position position) {
		this.position = position;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setPositions(List positions) {
		this.positions = positions;
	}

	/**
	 * There is no setter, so callers fill and empty this list in place.
	 */
	public List getCachedRoutes() {
		return cachedRoutes;
	}

	public void setBaiduParkings(List baiduParkings) {
		this.baiduParkings = baiduParkings;
	}

	public List getSites() {
		return sites;
	}

	public void setNoParkings(List noParkings) {
		this.noParkings = noParkings;
	}

	public String getName() {
		return name;
	}

	public void setLessParkings(List lessParkings) {
		this.lessParkings = lessParkings;
	}

	public Position getPosition() {
		return position;
	}

	public void setOverlays(List overlays) {
		this.overlays = overlays;
	}

	public void setRouteList(List routeList) {
		this.routeList = routeList;
	}

	public List getPositions() {
		return positions;
	}

	public List getBaiduParkings() {
		return baiduParkings;
	}

	public List getNoParkings() {
		return noParkings;
	}

	public List getLessParkings() {
		return lessParkings;
	}

	public List getOverlays() {
		return overlays;
	}

	public List getRouteList() {
		return routeList;
	}
	

}
