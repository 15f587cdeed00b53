/*
 * Bound service that downloads an update file and shows its progress in a notification. A client
 * binds, takes the instance from BinderData.getService, sets a handler and calls startDownload.
 * DownloadTask then writes fileLength, readLength and apkFile, and NotifyProgressTask reads the
 * counters every 500 ms once showDownloadNotification starts it. When the download completes with
 * installOnFinish set, finishInstall swaps in a notification that opens the package installer,
 * sets finished to end the polling loop and stops the service.
 */
package com.tordalin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.tordalin.R;

import java.io.File;

/**
 * 下载apk，并更新通知栏
 */
public class VersionService extends Service{
	
	
	String TAG = "VersionService";
	private Context context = this;
	
	private Thread updateThread;
	
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	
	/**
	 * Total size reported by the server and bytes written so far. DownloadTask writes them; the
	 * polling thread and the notifications read them.
	 */
	int fileLength = 0;
	int readLength = 0;
	
	File apkFile;
	
	/**
	 * Checked by DownloadTask before each chunk and set through cancelDownload.
	 */
	boolean cancelled;
	/**
	 * Set by finishInstall; ends the NotifyProgressTask loop.
	 */
	boolean finished;
	/**
	 * Set only by showDownloadNotification; makes DownloadTask call finishInstall when the last
	 * byte arrives.
	 */
	boolean installOnFinish;
	
	String url;
	/**
	 * Must be set before startDownload, since DownloadTask posts progress and errors to it.
	 */
	Handler handler;
	
	private BinderData binder;
	
	
	//对外开放的属性getter|setter
	public final File getApkFile() {
		return apkFile;
	}

	/**
	 * Needs showDownloadNotification to have run first, because it uses notification and
	 * notificationManager. The bar fills length out of filelength, e.g. 500000 of 2000000 shows a
	 * quarter. Id 18 is shared with finishInstall, so each call replaces the same entry.
	 */
	public final void updateProgress(final int filelength, int length) {
		Log.d(TAG, "into initNotifyCation" + "fileLength =" + this.fileLength + "readLength =" + this.readLength);
		notification.contentView.setProgressBar(R.id.download_progress, filelength, length, false);
		notificationManager.notify(18, notification);
		Log.d(TAG, "into initNotifyCation" + "fileLength =" + this.fileLength + "readLength =" + this.readLength);
	}
	
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public final void startDownload(final String url) {
		Log.d(TAG, "into setUrl");
		this.url = url;
		new DownloadTask(this).start();
		Log.d(TAG, "out setUrl url=" + url);
	}
	
	/**
	 * 取消下载
	 * @param cancelled
	 */
	public final void cancelDownload(boolean cancelled) {
		// Passing false only clears the flag. Passing true also deletes any partly written file,
		// and the download thread stops at its next chunk.
		this.cancelled = cancelled;
		if (this.cancelled && apkFile != null) {
			apkFile.delete();
		}
	}
	
	/**
	 * 显示下载的进度
	 */
	public final void showDownloadNotification() {
		Log.d(TAG, "into initNotifyCation" + "fileLength =" + this.fileLength + "readLength =" + this.readLength);
		
		// Must be set before the download ends, otherwise DownloadTask never calls finishInstall.
		installOnFinish = true;
		
		//图标
        int icon = R.drawable.icon_2;
        //文本
        CharSequence tickerText = "找车位 下载";
         
        notification = new Notification(icon, tickerText, System.currentTimeMillis());

        // 正在进行的通知
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // 不能被清除
        notification.flags |= Notification.FLAG_NO_CLEAR;
               
        //指定download_progress.xml布局作为通知栏里的进度条  
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.download_progress);  
        notification.contentView.setProgressBar(R.id.download_progress, fileLength, readLength, false);
        notification.contentView.setTextViewText(R.id.download_txt, "mapParkings.apk");
        
		
        //创建系统通知
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);        
        //发出通知
        updateThread = new Thread(new NotifyProgressTask(this));
        // The notification is first posted by this polling thread through updateProgress, not
        // here.
        updateThread.start();
		
		Log.d(TAG, "out initNotifyCation" + "fileLength =" + this.fileLength + "readLength =" + this.readLength);
	}
	
	public final void finishInstall() {
		Log.d(TAG, "into finishInstall()" + "fileLength =" + this.fileLength + "readLength =" + this.readLength);
		// Builds a notification when none exists, so completion can still be shown.
		if (notification == null) {
			// 图标
			int icon = R.drawable.icon_2;
			// 文本
			CharSequence tickerText = "找车位 下载";
			notification = new Notification(icon, tickerText, System.currentTimeMillis());
			notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		}
        //点击后自动清除通知  
        notification.flags = Notification.FLAG_AUTO_CANCEL;  
        //指定download_progress.xml布局作为通知栏里的进度条  
        RemoteViews contentView = new RemoteViews(getApplication().getPackageName(),  R.layout.download_progress);  
        // The flags assignment above replaces rather than combines, so the finished notification
        // loses the ongoing and no-clear flags and disappears when tapped.
        contentView.setTextViewText(R.id.download_txt, "找车位下载完成");  
        contentView.setProgressBar(R.id.download_progress, fileLength, readLength, false);  
        notification.contentView = contentView;  
        
        Log.d(TAG, "into installFileIntent()" + "fileLength =" + this.fileLength + "readLength =" + this.readLength);
        Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Tapping the notification opens apkFile with the package-archive MIME type, which hands
		// it to the installer.
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		Log.d(TAG, "into installFileIntent()" + "fileLength =" + this.fileLength + "readLength =" + this.readLength);
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        // Set before the final notify so that the polling loop ends.
        finished = true;
        notificationManager.notify(18, notification);
        
        // The service stops itself once the install notification is posted.
        stopSelf();
        
        Log.d(TAG, "into finishInstall()" + "fileLength =" + this.fileLength + "readLength =" + this.readLength);
	}
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "into bind()");
		// A single binder is created and reused for all binds.
		if (binder == null) {
			binder = new BinderData(this);
		}
		Log.d(TAG, "out bind()");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Log.d(TAG, "onRebind");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * 绑定服务时返回的Binder，用于取得VersionService实例。
	 */
	public static class BinderData extends Binder {
		final VersionService service;

		public BinderData(VersionService service) {
			this.service = service;
		}

		//返回VersionService实例
		public final Object getService() {
			// Returns Object, so callers must cast the result to VersionService.
			return this.service;
		}
	}
}
