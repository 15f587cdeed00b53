package com.tordalin.config;

/**
 * 服务器地址：the app's backend and the parking web site, read from the system properties
 * parkings.backend and parkings.site, each ending in "/".
 */
public final class ServerConfig {

	public static String prefix = System.getProperty("parkings.backend", "http://127.0.0.1:8080/api/");

	public static String site = System.getProperty("parkings.site", "http://127.0.0.1:8080/Web/");
}
