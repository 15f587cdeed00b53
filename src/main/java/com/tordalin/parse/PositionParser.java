/*
 * Shared contract for parsers that turn an HTML page into a result list.
 */
package com.tordalin.parse;

import java.util.List;

public interface PositionParser {
	/**
	 * 解析html页面，得到车位信息
	 */
	public List parse(String html);
}
