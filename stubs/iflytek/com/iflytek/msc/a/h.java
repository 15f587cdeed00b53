// Stand-in for the speech SDK: replaces its debug logger.
package com.iflytek.msc.a;

import android.util.Log;

public final class h {
	private h() {
	}

	public static void a(String msg) {
		Log.d("MSC", msg);
	}
}
