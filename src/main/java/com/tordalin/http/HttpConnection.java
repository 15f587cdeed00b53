/*
 * A lazily created singleton that builds Apache HttpClient requests and runs them. The
 * list-returning get and post go through SimpleRequestTask with a PositionParser. getNearPosition,
 * checkVersion and feedBack go through RequestTask, which serializes a non-null body to JSON. Each
 * task's run() is called directly, so the network call and the callback both happen on the
 * caller's thread before the method returns. Callers such as ServiceThread and SimpleServiceThread
 * therefore supply their own background thread.
 */
package com.tordalin.http;

import android.util.Log;

import com.tordalin.parse.PositionParser;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpConnection {

	private static HttpConnection instance;

	public static HttpConnection getInstance() {
		if (instance == null) {
			instance = new HttpConnection();
		}
		return instance;
	}

	private HttpConnection() {

	}

	private void execute(HttpUriRequest request, ListCallback callback,
			PositionParser parser) {

		// run() is called directly, so no new thread is started here.
		new SimpleRequestTask(this, request, callback, parser).run();
	}

	static String TAG = "HttpConnection";

	public void get(String url, ListCallback callback, PositionParser parser) {
		Log.d(TAG, "into doGet()  url =" + url);
		HttpGet get = new HttpGet(url);
		execute(get, callback, parser);
	}

	public void post(String url, List params, ListCallback callback,
			PositionParser parser) {

		HttpPost post = new HttpPost(url);
		try {
			// The name/value pairs are sent as a URL-encoded form body. If encoding throws, the
			// trace is printed and the POST is still sent without that entity.
			post.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		execute(post, callback, parser);
	}

	public void getNearPosition(String url, ObjectCallback callback) {
		Log.d(TAG, "into doGetNearPosition()  url =" + url);
		HttpGet get = new HttpGet(url);
		// A null body keeps RequestTask from casting this GET to HttpPost.
		new RequestTask(this, get, callback, null).run();
	}

	/**
	 * 请求升级说明信息
	 * 
	 * @param url
	 *            请求升级地址
	 * @param callback
	 */
	public void checkVersion(String url, ObjectCallback callback) {
		Log.d(TAG, "into checkVersion()  url =" + url);
		HttpGet get = new HttpGet(url);
		new RequestTask(this, get, callback, null).run();
	}

	/**
	 * 提交用户反馈
	 * 
	 * @param url
	 * @param callback
	 * @param object
	 */
	public void feedBack(String url, ObjectCallback callback, Object object) {
		Log.d(TAG, "into feedBack()  url =" + url);
		HttpPost post = new HttpPost(url);
		// A non-null object is serialized to JSON in RequestTask, which casts the request to
		// HttpPost; that is why this call builds a POST.
		new RequestTask(this, post, callback, object).run();
	}

}
