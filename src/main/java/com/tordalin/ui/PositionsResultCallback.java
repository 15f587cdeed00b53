/*
 * Turns a list result into a Message for activity.helper. It uses what 0 with the positions, or
 * what 1 with an Exception carrying a fixed failure text when the result or its positions are null
 * or empty.
 */
package com.tordalin.ui;

import android.os.Message;

import com.tordalin.http.ListCallback;

import java.util.List;

final class PositionsResultCallback implements ListCallback {
	final PositionsActivity activity;

	PositionsResultCallback(PositionsActivity activity) {
		this.activity = activity;
	}

	// what = 0: positions loaded, what = 1: error
	@Override
	public final void onResult(List list) {
		Message message = null;
		
		if (list == null || list.isEmpty()) {
			message = Message.obtain(activity.helper, 1,
					new Exception("相关地址信息获取失败..."));
		}else{
			// Positions are read from index 1 of the result list; index 0 is not used here.
			List positions = (List) list.get(1);
			if (positions == null || positions.isEmpty()) {
				message = Message.obtain(activity.helper, 1,
						new Exception("相关地址信息获取失败..."));
			}else{
				message = Message.obtain(activity.helper, 0,positions);
			}
		}
		
		activity.helper.sendMessage(message);
	}
}
