/*
 * Reads and writes string and boolean values in the private shared preferences file
 * "ParkingLocation". Callers normally go through getInstance, while the public constructor builds
 * a separate wrapper over the same file.
 */
package com.tordalin.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 作用（持久化工具类）：
 * 
 * 1、存取字符串
 * 
 * 2、存取布尔值
 * 
 */
public class PersistUtil {

	private static PersistUtil instance = null;
	private SharedPreferences sp;
	private Context context;

	public PersistUtil(Context context) {
		this.context = context;
		sp = this.context.getSharedPreferences("ParkingLocation",
				Context.MODE_PRIVATE);
	}

	/**
	 * Only the first context's application context is kept for the lifetime of the process.
	 */
	public static synchronized PersistUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PersistUtil(context.getApplicationContext());
		}
		return instance;
	}

	public final String getString(String name) {
		// Returns null when the key has never been written.
		return sp.getString(name, null);
	}

	public final void putString(String name, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, value);
		// commit writes synchronously on the calling thread, so a later read sees the new value.
		editor.commit();
	}

	public final void putBoolean(String name, boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public final boolean getBoolean(String name, boolean value) {
		// value is returned as the default when the key is absent.
		return sp.getBoolean(name, value);
	}

}
