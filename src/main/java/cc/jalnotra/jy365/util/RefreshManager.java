/*
 * Lets a worker thread update the course download list.
 */
package cc.jalnotra.jy365.util;

import android.os.Handler;
import android.os.Looper;

import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;

import java.util.List;

/**
 * Shows the download list in its adapter, from any thread.
 */
public class RefreshManager {

	public static void setRefreshData(final List<Object> list,
			final CourseDownloadAdapter adapter) {
		// The Handler is bound to the main looper, so setList always runs on the main thread,
		// after the caller returns, whatever thread called in.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				adapter.setList(list);
			}
		});
	}
}
