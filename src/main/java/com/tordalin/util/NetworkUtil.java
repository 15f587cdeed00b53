/*
 * Checks connectivity, and whether GPS is among the allowed location providers, before map
 * positioning.
 */
package com.tordalin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 地图定位时，判断网络问题和GPS问题处理类
 * 
 * 
 */
public final class NetworkUtil {

	/**
	 * 网络判断
	 * 
	 * @param context
	 *            上下文
	 * @return 表示是否网络正常或异常
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A missing active network (null) and one that is not available both lead to the toast and
		// false, so callers need a thread that can show a toast.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if ((info != null) && info.isAvailable()) {
			return true;
		} else {
			Toast.makeText(context, "当前无可用网络", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * GPS判断
	 * 
	 * @param context
	 *            上下文
	 * @return 表示GPS是否开启或未开启
	 */
	public static boolean isGpsEnabled(Context context) {
		String allowedLocationProviders = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// The setting holds a list of providers, so any entry containing "gps" counts.
		if (allowedLocationProviders.contains("gps")) {
			return true;
		} else {
			return false;
		}
	}

}
