/*
 * Downloads the file at the service's url to a fixed storage path on a background thread. It
 * writes progress into the service's shared counters and posts progress and error messages to the
 * service's handler. It stops early when the service's cancelled flag is set, and calls
 * finishInstall once all bytes have arrived if installOnFinish is set.
 */
package com.tordalin.service;

import android.os.Message;
import android.util.Log;

import com.tordalin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask extends Thread {
	
	final VersionService service;
	
	DownloadTask(VersionService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		Log.d(service.TAG, "into taskThread run()!");
		HttpURLConnection connection = null;
		FileOutputStream os = null;
		
		try {
			connection = (HttpURLConnection) new URL(service.url).openConnection();
			connection.setConnectTimeout(2000);
			InputStream is = connection.getInputStream();
			
			service.fileLength = connection.getContentLength();
			service.readLength = 0;//已经读取的长度
			Log.d(service.TAG, "into taskThread run()! filelength = " + service.fileLength);
			// A missing or zero content length ends the thread without writing a file or posting a
			// message.
			if (service.fileLength <= 0) {
				return;
			}
			// 开始下载并保存文件
			int available = is.available();
			// Waits until the stream reports buffered bytes. That first count fixes the buffer
			// size for every later read, e.g. 4096 means chunks of at most 4096 bytes.
			while (available == 0) {
				available = is.available();
			}
			byte[] buffer = new byte[available];
			File filedir = new File("sdcard/MapParkings/download/");
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			service.apkFile = new File(filedir, "MapParkings.apk");
			os = new FileOutputStream(service.apkFile);
			int in = -1;
			while ((in = is.read(buffer)) != -1) {
				// 如果点击取消将终止线程
				if (service.cancelled) {
					// Cancellation is checked before each write; the finally block still closes
					// the file and the connection.
					return;
				}
				os.write(buffer, 0, in);
				Log.d(service.TAG, "into taskThread run()! read length = " + service.readLength);
				service.readLength += in;
				// 发送更新进度消息
				Message message = service.handler.obtainMessage(48, service.fileLength, service.readLength, in);
				// Message 48 carries the total in arg1, the running count in arg2 and the chunk
				// size as obj.
				service.handler.sendMessageDelayed(message, 5);
				if (service.readLength >= service.fileLength && service.installOnFinish) {
					// 如果是通过安装消息切换的界面，要自动安装
					service.finishInstall();
				}
			}
		} catch (MalformedURLException e) {
			Log.d(service.TAG, "MalformedURLException e ");
			service.handler.obtainMessage(49, e.getMessage()).sendToTarget();
			e.printStackTrace();
		} catch (IOException ex) {
			Log.d(service.TAG, "IOException e ");
			// A network failure posts message 49 with a localised text, the same code used for a
			// bad URL.
			service.handler.obtainMessage(49, service.getString(R.string.http_error_message)).sendToTarget();
			ex.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
