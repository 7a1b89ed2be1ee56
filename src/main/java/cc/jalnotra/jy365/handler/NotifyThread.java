/*
 * Asks the NotifyHandler for a PROGRESS update once a second until DownloadThread raises finished.
 * It reads the volatile flag, so the write made on the download thread is seen. An interrupt ends
 * the loop at once.
 */
package cc.jalnotra.jy365.handler;

import android.content.Context;

import cc.jalnotra.jy365.util.FileHelper;

/**
 * Updates the download notification once a second until the download has finished.
 */
public class NotifyThread extends Thread {

	private NotifyHandler handler;

	public NotifyThread(Context context, NotifyHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// The check comes before each send, so no PROGRESS is queued after finished has been seen.
		while (!handler.finished) {
			FileHelper.sendMsg(NotifyHandler.PROGRESS, handler);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
