/*
 * Receives one deserialized response object, or null when the request fails.
 */
package com.tordalin.http;

public interface ObjectCallback {

	void onResult(Object result);
}
