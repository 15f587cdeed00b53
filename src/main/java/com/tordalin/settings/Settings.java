/*
 * Holds one global mutable string, empty until some code assigns it.
 */
package com.tordalin.settings;

public final class Settings {
	public static String text = "";
}
