/*
 * True only for a non-null string with at least one character; spaces count.
 */
package com.tordalin.util;

/**
 * StringEmptyUtil
 * 
 */
public final class StringEmptyUtil {
	/**
	 * 判断字符串不为空和空字符串
	 */
	public static boolean isNotEmpty(String original) {
		return original != null && !"".equals(original);
	}
}
