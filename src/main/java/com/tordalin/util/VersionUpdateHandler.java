/*
 * Handles the reply to the automatic version check. It shows the forced-update dialog (111) or the
 * new-version dialog (112) and passes on the reply's URL. It stays silent for an up-to-date app or
 * a null reply.
 */
package com.tordalin.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tordalin.model.VersionInfoDTO;
import com.tordalin.ui.ParkingsMapActivity;

/**
 * 检查版本更新信息Handler
 * 
 */
final class VersionUpdateHandler extends Handler {
	
	private final ParkingsMapActivity activity;
	
	VersionUpdateHandler(ParkingsMapActivity activity) {
		this.activity = activity;
	}

	
	/**自动版本更新检测
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// setNeedUpdate runs after this block whether or not a reply arrived, and unlike the
		// manual handler, no loading indicator is hidden.
		if (msg.obj != null) {
			Log.d("CheckVersionUtil", "into checkVersion() handleMessage  obj = " + msg.obj);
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
			}
		} 
		// 检查版本更新信息，设置是否需要检测信息
		 activity.setNeedUpdate();
	}
}
