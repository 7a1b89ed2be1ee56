package cc.jalnotra.jy365.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Shows the app update's download in a notification: message 0 starts it, 1 shows the progress
 * reached, 2 ends it and hands the package to the installer, 3 tells that it failed.
 */
public class NotifyHandler extends Handler {

	public static final int START = 0;
	public static final int PROGRESS = 1;
	public static final int DONE = 2;
	public static final int FAILED = 3;
	private static final int NOTIFICATION_ID = 1;

	private Context context;
	private NotificationManager manager;
	/** Set by DownloadThread as the download goes; read by NotifyThread. */
	volatile int percent;
	volatile boolean finished;
	volatile File file;

	public NotifyHandler(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PROGRESS && finished) {
			return; // sent before the download ended, handled after it
		}
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载新版本");
		switch (msg.what) {
		case START:
		case PROGRESS:
			builder.setProgress(100, percent, false).setContentText(percent + "%")
					.setOngoing(true);
			break;
		case DONE:
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setContentTitle("新版本下载完成");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		default:
			builder.setContentTitle("新版本下载失败");
			break;
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
