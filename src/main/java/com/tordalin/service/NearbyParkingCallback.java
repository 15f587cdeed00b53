/*
 * Converts the outcome of a parking lookup into a message for the Handler given at construction. A
 * null result becomes what 12 carrying a new Exception, and any other result becomes what 11
 * carrying the object itself. The message is kept in a field and then sent.
 */
package com.tordalin.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tordalin.http.ObjectCallback;

final class NearbyParkingCallback implements ObjectCallback {
    Message message;
    final RequestParkings service;
    private final Handler handler;

    NearbyParkingCallback(RequestParkings requestParkings, Handler handler) {
        this.service = requestParkings;
        this.handler = handler;
    }

    @Override
    public final void onResult(Object po) {
        if (po == null) {
            Log.d(RequestParkings.tag, "request parkings error！");
            this.message = Message.obtain(this.handler, 12, new Exception("搜索不到附近停车场信息！"));
        } else {
            this.message = Message.obtain(this.handler, 11, po);
            Log.d(RequestParkings.tag, "nearByPosition =" + po);
            Log.d(RequestParkings.tag, " get nearByPosition!");
        }
        this.handler.sendMessage(this.message);
    }
}
