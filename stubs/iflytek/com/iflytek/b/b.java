// Stand-in for the speech SDK: replaces a session's parameter set, "key=value" pairs joined by commas.
package com.iflytek.b;

import java.util.LinkedHashMap;
import java.util.Map;

public class b {
	private final Map<String, String> values = new LinkedHashMap<>();

	/** Parses "key=value,key=value" and adds the pairs; a later value replaces an earlier one. */
	public void a(String params, a mode) {
		if (params == null) {
			return;
		}
		for (String pair : params.split(",")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			if (!key.isEmpty()) {
				values.put(key, pair.substring(eq + 1).trim());
			}
		}
	}

	/** "true"/"false" (any case) or def if absent or anything else. */
	public boolean a(String key, boolean def) {
		String v = values.get(key);
		if ("true".equalsIgnoreCase(v)) {
			return true;
		}
		if ("false".equalsIgnoreCase(v)) {
			return false;
		}
		return def;
	}

	/** The value as an int, or def if absent or not a number. */
	public int a(String key, int def) {
		String v = values.get(key);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A copy. */
	public b b() {
		b copy = new b();
		copy.values.putAll(values);
		return copy;
	}
}
