/*
 * Starts a version check through RequestParkings with the app's version name. The manual variant
 * always runs, and the automatic one runs only when needUpdate is false. The context must be a
 * ParkingsMapActivity, or the cast throws.
 */
package com.tordalin.util;

import android.content.Context;

import com.tordalin.service.RequestParkings;
import com.tordalin.ui.ParkingsMapActivity;

public final class VersionCheckUtil {
	
	/**
	 * 检测版本更新信息信息
	 */
	public static void checkVersion(Context mContext) {
		String versionName = VersionUtil.getVersionName(mContext);
		RequestParkings.getInstance().checkVersion(versionName, new VersionCheckHandler((ParkingsMapActivity)mContext));
	}
	
	/**
	 * 是否需要检查版本更新，默认自动检查
	 * @param needUpdate
	 */
	public static void checkVersion (boolean needUpdate, Context mContext) {
		if (!needUpdate) {
			String versionName = VersionUtil.getVersionName(mContext);
			RequestParkings.getInstance().checkVersion(versionName, new VersionUpdateHandler((ParkingsMapActivity)mContext));
		}
	}
	
}
