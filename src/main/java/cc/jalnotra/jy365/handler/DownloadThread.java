/*
 * Downloads the app's new package on its own thread and reports to a NotifyHandler. The shared
 * percent array is copied into handler.percent on every change. At the end the file is recorded,
 * finished is raised, and then DONE or FAILED is sent, in that order. The handler needs the file
 * before DONE arrives, and it needs finished before any late PROGRESS is handled.
 */
package cc.jalnotra.jy365.handler;

import android.content.Context;
import android.os.Environment;

import cc.jalnotra.jy365.util.FileHelper;

import java.io.File;

/**
 * Downloads the app's new package to storage, telling the NotifyHandler how far it got.
 */
public class DownloadThread extends Thread {

	private NotifyHandler handler;
	private String url;

	public DownloadThread(Context context, NotifyHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		// The saved name is the URL's last path segment: "…/dl/app.apk" gives jy365/app.apk. With
		// no '/' at all, lastIndexOf gives -1, so the whole URL is used.
		File file = new File(Environment.getExternalStorageDirectory(),
				"jy365/" + url.substring(url.lastIndexOf('/') + 1));
		int[] percent = new int[1];
		// Passing false keeps DownloadThread.isStop from ending this download.
		boolean saved = FileHelper.download(url, file, percent, new Runnable() {
			@Override
			public void run() {
				handler.percent = percent[0];
			}
		}, false);
		handler.file = file;
		handler.finished = true;
		FileHelper.sendMsg(saved ? NotifyHandler.DONE : NotifyHandler.FAILED, handler);
	}
}
