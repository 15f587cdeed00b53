/*
 * Turns an ObjectCallback result into a Message whose obj is that result, possibly null, and sends
 * it to the owning ServiceThread's handler.
 */
package com.tordalin.http;

import android.os.Message;
import android.util.Log;

final class ThreadMessageCallback implements ObjectCallback {
    final ServiceThread thread;
    
    ThreadMessageCallback(ServiceThread thread) {
        this.thread = thread;
    }

	public void onResult(Object result)
    {
		// The handler must be non-null, and only ServiceThread's four-argument constructor sets
		// it. Message.obtain targets that handler, so the result is handled on the handler's
		// thread.
		thread.message = Message.obtain(thread.handler);
		thread.message.obj = result;
		thread.handler.sendMessage(thread.message);
		
		Log.d("localThread obj = ",thread.message.obj + "");

    }
}
