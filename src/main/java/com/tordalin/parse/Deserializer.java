package com.tordalin.parse;

/**
 * 反序列化接口
 */

public interface Deserializer {
	
	/**
	 * 反序列化
	 * @param text 要反序列化的内容
	 */
	Object deserialize(String text);
}
