/*
 * Handles the reply to a manually started version check on the map activity. It first hides the
 * loading indicator. It then shows the forced-update dialog (code 111) or the new-version dialog
 * (112) and passes the reply's URL to setCurrentAddress, or shows a toast for an up-to-date app. A
 * null reply gives a failure toast.
 */
package com.tordalin.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tordalin.model.VersionInfoDTO;
import com.tordalin.ui.ParkingsMapActivity;

/**
 * 检查版本更新信息Handler
 * 
 */
final class VersionCheckHandler extends Handler {
	
	private final ParkingsMapActivity activity;
	
	VersionCheckHandler(ParkingsMapActivity activity) {
		this.activity = activity;
	}

	/**手动版本更新检测
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		activity.hideLoading();
		if (msg.obj != null) {
			Log.d("CheckVersionUtil", "into checkVersion() handleMessage  obj = " + msg.obj);
			// Force update is tested before the flag, so a forced reply never reaches the flag
			// checks; an unmatched flag only hides the loading indicator.
			VersionInfoDTO versionInfo = (VersionInfoDTO) msg.obj;
			
			// 检测信息需要展现到Map页面上
			if ("true".equalsIgnoreCase(versionInfo.getForceUpdate())) {
				Log.d("CheckVersionUtil", "into checkVersion() handleMessage  FORCE_UPDATE");
				activity.showUpdateDialog(111);
				activity.setCurrentAddress(versionInfo.getUrl());
			} else if (versionInfo.getFlag().equalsIgnoreCase("SERVER_HAVE_NEWVERION")) {
				Log.d("CheckVersionUtil", "into checkVersion() handleMessage  HAVE_NEW_VERSION");
				activity.showUpdateDialog(112);
				activity.setCurrentAddress(versionInfo.getUrl());
			} else if (versionInfo.getFlag().equalsIgnoreCase("APP_IS_UP_TO_DATE")) {
				Log.d("CheckVersionUtil", "into checkVersion() handleMessage  APP_IS_UP_TO_DATE");
				Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_LONG).show();
			}
			
		} else {
			Toast.makeText(activity, "版本检测失败", Toast.LENGTH_LONG).show();
		}
	}
}
