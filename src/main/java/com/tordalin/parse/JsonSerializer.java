/*
 * Writes objects as fastjson JSON with their class names included, to be read back by
 * JsonDeserializer through CodecHolder.
 */
package com.tordalin.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public final class JsonSerializer implements Serializer {
	
	@Override
	public final String serialize(Object object) {
		return JSON.toJSONString(object,SerializerFeature.WriteClassName);//一些需要注意的东西，实现对象的无损序列化，解决反序列化时，使用JSON.parse(JsonStr)把JSON还原。可以使用程序中提供的SerializerFeature枚举类中的SerializerFeature.WriteClassName进行序列化，这样解决了其结构类型的记录问题
	}
}
