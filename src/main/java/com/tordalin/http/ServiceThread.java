/*
 * A background thread that makes one PositionManager call chosen by type. Type 50 checks for an
 * upgrade and type 60 submits a suggestion, and both report through ThreadMessageCallback to the
 * handler. Type 70, set by the keyword constructor, requests nearby parkings and reports to the
 * callback given by setCallback. Any other type does nothing.
 */
package com.tordalin.http;

import android.os.Handler;
import android.os.Message;

import com.tordalin.service.PositionManager;

public final class ServiceThread extends Thread {

	Handler handler;
	private String url;
	private int type;
	private Object body;
	private String keyword;
	private String region;
	private String city;
	private ObjectCallback callback;
	/**
	 * ThreadMessageCallback fills this field before sending it to the handler.
	 */
	Message message;

	private ObjectCallback messageCallback = new ThreadMessageCallback(this);

	/**
	 * 按类型检查升级或提交反馈，结果发送给handler
	 * 
	 * @param url
	 * @param body
	 * @param type
	 * @param handler
	 */
	public ServiceThread(String url, Object body, int type, Handler handler) {
		this.url = url;
		this.body = body;
		this.type = type;
		this.handler = handler;
	}

	public ServiceThread(String keyword, String region, String city) {
		this.keyword = keyword;
		this.region = region;
		this.city = city;
		this.type = 70;
		// With no handler, only the type 70 path, which uses callback, can work for this
		// constructor.
		this.handler = null;
	}

	/**
	 * Call this before start(), because the type 70 request reads callback during run().
	 */
	public void setCallback(ObjectCallback callback) {
		this.callback = callback;
	}

	public void run() {

		if (type == 50) {
			PositionManager.getInstance().checkUpgrade(url, messageCallback);
		}
		if (type == 60) {
			PositionManager.getInstance().submitSuggestion(body,
					messageCallback);
		}

		if (type == 70) {
			// 请求车库信息
			PositionManager.getInstance().requestNearbyParkings(keyword,  region,city,
					callback);
		}
	}

}
