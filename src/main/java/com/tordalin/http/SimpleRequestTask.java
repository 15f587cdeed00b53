/*
 * Runs one request on the calling thread with a new client that has 60-second timeouts. A 200
 * response body is parsed by the PositionParser and the list goes to the callback. A non-200
 * status or a protocol or IO error gives onResult(null). The finally block shuts down the
 * connection manager, so each task is used once.
 */
package com.tordalin.http;

import android.util.Log;

import com.tordalin.parse.PositionParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class SimpleRequestTask implements Runnable {
    final HttpConnection connection;
    private ListCallback listCallback;
	private HttpUriRequest request;
    private HttpClient client;
    private PositionParser parser;
    
    public SimpleRequestTask(HttpConnection connection, HttpUriRequest request,ListCallback listCallback,PositionParser parser) {
		this.connection = connection;
		this.request = request;
    	this.listCallback = listCallback; 
    	this.parser = parser;
    	HttpParams parameter = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(parameter, 60000);
        HttpConnectionParams.setSoTimeout(parameter, 60000);
        this.client = new DefaultHttpClient(parameter);
    }

	public void run() {
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				// No charset is passed, so EntityUtils falls back to ISO-8859-1 when the response
				// names none.
				String strResult = EntityUtils.toString(response.getEntity());
				// A parser that returns null reaches the callback the same way a failed request
				// does.
				List result = parser.parse(strResult); 
				listCallback.onResult(result);
				Log.d(HttpConnection.TAG, "strResult  " + strResult);
			}else{
				listCallback.onResult(null);
			}
		} catch (ClientProtocolException e) {
			listCallback.onResult(null);
			e.printStackTrace();
		} catch (IOException e) {
			listCallback.onResult(null);
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
    
}
