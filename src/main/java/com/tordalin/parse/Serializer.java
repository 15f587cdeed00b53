package com.tordalin.parse;

/**
 * 序列化接口
 */

public interface Serializer{
	
	/**
	 * 序列化
	 * @param object 要序列化的对象
	 */
	String serialize(Object object);
}
