package com.tordalin.baidu;

/**
 * GPSLocationManager passes latitude and longitude as Double values.
 */
public interface LocationCallback {
	/**
	 * 提示定位失败
	 */
	public void onLocationError();

	/**
	 * 提示定位到新的位置
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	public void onLocationFound(Object lat, Object lon);
}
