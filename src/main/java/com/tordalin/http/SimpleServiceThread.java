/*
 * A background thread that runs one list request through PositionManager, chosen by searchType.
 * Type 1 searches businesses by query and city. Types 2 and 3 both request the city list from
 * query alone, without city. Any other type does nothing.
 */
package com.tordalin.http;

import com.tordalin.service.PositionManager;

public final class SimpleServiceThread extends Thread {
	private String query;
	private int type;
	private String city;
	private ListCallback callback;
	
	public SimpleServiceThread(int searchType, String query, String city, ListCallback callback) {
		this.type = searchType;
		this.query = query;
		this.callback = callback;
		this.city = city;
	}
	
	@Override
	public void run() {
		if(type == 1) {
			//根据地址信息请求附近车库
			PositionManager.getInstance().searchBizList(query, city, callback);
		}
		
		if(type == 2) {
			PositionManager.getInstance().requestCityList(query, callback);
		}
		
		if(type == 3) {
			PositionManager.getInstance().requestCityList(query, callback);
		}
	}

}
