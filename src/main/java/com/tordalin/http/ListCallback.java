/*
 * Receives a parsed result list, or null when the request fails.
 */
package com.tordalin.http;

import java.util.List;

/**
 * 请求回掉
 */
public interface ListCallback {

	void onResult(List result);
}
