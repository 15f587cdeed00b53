/*
 * Lazily creates one instance, whose constructor stores a JSON serializer and a JSON deserializer
 * in static fields.
 */
package com.tordalin.parse;

/**
 * 编解码器管理（单例模式）
 */
public final class CodecHolder {

	private static Serializer serializer;
	private static Deserializer deserializer;
	public static CodecHolder instance;
	
	private CodecHolder(){
		serializer = new JsonSerializer();
		deserializer = new JsonDeserializer();
	}
	
	public static synchronized CodecHolder getInstance(){
		if(instance == null){
			instance = new CodecHolder();
		}
		return instance;
	}
	
	/**
	 * Returns null until getInstance has run once, since only the constructor assigns these
	 * fields; getDeserializer behaves the same way.
	 */
	public static Serializer getSerializer() {
		return serializer;
	}

	public static Deserializer getDeserializer() {
		return deserializer;
	}
}
