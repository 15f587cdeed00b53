/*
 * Runs one HTTP request on the calling thread with a new DefaultHttpClient and reports a single
 * deserialized object to an ObjectCallback. A non-null body is serialized to JSON through
 * CodecHolder and attached as a chunked UTF-8 entity, so the request must then be an HttpPost. A
 * 200 response with non-empty text is deserialized and passed on. Empty text, any other status,
 * and protocol or IO errors each give onResult(null). The finally block shuts down the client's
 * connection manager, so each task serves one request only.
 */
package com.tordalin.http;

import android.util.Log;

import com.tordalin.parse.CodecHolder;
import com.tordalin.util.StringEmptyUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

final class RequestTask implements Runnable {
	final HttpConnection connection;
	private ObjectCallback callback;
	private HttpUriRequest request;
	private HttpClient client;
	private Object body;

	public RequestTask(HttpConnection connection, HttpUriRequest request,
			ObjectCallback callback, Object object) {
		this.connection = connection;
		this.request = request;
		this.callback = callback;
		this.body = object;
		// Both the connect and the socket timeout are 60000 ms, which is 60 seconds.
		HttpParams parameter = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(parameter, 60000);
		HttpConnectionParams.setSoTimeout(parameter, 60000);
		this.client = new DefaultHttpClient(parameter);
	}

	@Override
	public void run() {
		try {
			Log.d(HttpConnection.TAG, "into localRequest run()");
			// With a body present the request is cast to HttpPost, so passing a body with a GET
			// throws ClassCastException.
			if (body != null) {
				String json = CodecHolder.getInstance().getSerializer().serialize(body);
				Log.d(HttpConnection.TAG, json);
				StringEntity entity = new StringEntity(json, HTTP.UTF_8);
				entity.setContentType("application/json");
				entity.setChunked(true);
				((HttpPost) request).setEntity(entity);

			}
			HttpResponse response = client.execute(request);
			Log.d(HttpConnection.TAG,
					"into localRequest run() statuCode = "
							+ response.getStatusLine().getStatusCode());
			// Only exactly 200 counts as success; other 2xx codes take the error path.
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				Log.d(HttpConnection.TAG, "statuCode ="
						+ response.getStatusLine().getStatusCode()
						+ "strResult  " + strResult);
				if (StringEmptyUtil.isNotEmpty(strResult)) {
					Object ob = CodecHolder.getInstance().getDeserializer()
							.deserialize(strResult);

					callback.onResult(ob);
				} else {
					callback.onResult(null);
					// This return skips the final log line, but the finally block still shuts the
					// client down.
					return;
				}
			} else {
				// The request is aborted to release the connection without reading the error
				// response's entity.
				request.abort();
				String resultString = "Error Response"
						+ response.getStatusLine().toString();
				Log.d(HttpConnection.TAG, "Error Response =" + resultString);
				callback.onResult(null);
			}

		} catch (ClientProtocolException e) {
			request.abort();
			callback.onResult(null);
			e.printStackTrace();
		} catch (IOException e) {
			request.abort();
			callback.onResult(null);
			e.printStackTrace();
		} finally {

			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		Log.d(HttpConnection.TAG, "out localRequest run()");
	}

}
