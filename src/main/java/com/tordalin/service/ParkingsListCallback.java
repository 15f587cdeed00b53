/*
 * Turns a parsed parking list result into a handler message: message 7 carries the list, and
 * message 8 carries an exception when nothing usable came back.
 */
package com.tordalin.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tordalin.http.ListCallback;

import java.util.List;

final class ParkingsListCallback implements ListCallback {

	final RequestParkings requestManager;
	private final Handler handler;
	
	ParkingsListCallback(RequestParkings requestManager, Handler bodyhandler) {
		this.requestManager = requestManager;
		this.handler = bodyhandler;
		
	}
	
	@Override
	public final void onResult(List models) {
		
		Log.d(RequestParkings.tag, "end  ----------------请求完全结束！");
		
		Message message;
		if (models != null && !models.isEmpty()) {
			// The parking list is the second element, so a non-empty result is expected to hold at
			// least two entries.
			List list = (List) models.get(1);
			if (list != null && !list.isEmpty()) {
				// 信息获完成
				message = Message.obtain(handler, 7, list);
			} else {
				 Log.d(RequestParkings.tag, "request parkings error！list is null");
				// 停车场信息集合为空
				message = Message.obtain(handler, 8, new Exception("网页停车场信息获取失败..."));
			}
		} else {
			 Log.d(RequestParkings.tag, "request parkings error！ list.get(1) is null");
			// 停车场信息集合为空
			message = Message.obtain(handler, 8, new Exception("网页停车场信息获取失败..."));
		}
		
		handler.sendMessage(message);
	}
}
