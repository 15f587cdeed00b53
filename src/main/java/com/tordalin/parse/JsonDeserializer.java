/*
 * Turns JSON text into objects with fastjson's JSON.parse; it is the reading half of the pair that
 * CodecHolder hands out.
 */
package com.tordalin.parse;

import com.alibaba.fastjson.JSON;

/**
 * JSON反序列化实现
 */

public final class JsonDeserializer implements Deserializer{
	
	@Override
	public final Object deserialize(String text) {
		return JSON.parse(text);//一些需要注意的东西，实现对象的无损序列化，解决反序列化时，使用JSON.parse(JsonStr)把JSON还原。可以使用程序中提供的SerializerFeature枚举类中的SerializerFeature.WriteClassName进行序列化，这样解决了其结构类型的记录问题
	}
}
