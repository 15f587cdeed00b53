/*
 * Drops the first and last characters; a string under two characters throws
 * StringIndexOutOfBoundsException.
 */
package com.tordalin.util;

/**
 * StringTrimUtil
 * 
 */
public final class StringTrimUtil {

	/**
	 * 去掉字符串首尾各一个字符，如两边的引号
	 */
	public static String trimQuotes(String str) {
		return str.substring(1, str.length()-1);
	} 
}
