package com.tordalin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionUtil {

	/**
	 * 当前应用的版本名称, or "" when the package is not found.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
