/*
 * Downloads files over HTTP into external storage, for course videos, article images and the
 * update package. download() does the work for all of them. It streams into a .tmp file, tracks
 * percent in a caller-owned one-element array, and renames the file on success. Course videos also
 * record their array in progress, keyed by course number, so getProgress can report on them from
 * another thread. sendMsg is the small helper the update threads use to post a bare message code
 * to a Handler.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.download.DownloadThread;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files to the device.
 */
public class FileHelper {

	/** How far each course video's download got, in percent, by course number. */
	private static final Map<String, int[]> progress = new HashMap<String, int[]>();

	/**
	 * obtainMessage takes a recycled Message already bound to this handler. Only what is set, so
	 * the receiver learns nothing but the code.
	 */
	public static void sendMsg(int what, Handler handler) {
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	/** @return the percent of the course's video downloaded so far, 0 when it has not started */
	public static synchronized int getProgress(String courseNumber) {
		int[] percent = progress.get(courseNumber);
		return percent == null ? 0 : percent[0];
	}

	/**
	 * Saves the course's video as <CourseNumber>.mp4 where FindFile looks, in the calling thread,
	 * refreshing MainActivity's download rows as it goes. DownloadThread.isStop ends it.
	 */
	public static void downloadUserCourseFile(Context context, UserCourseInfo userCourseInfo) {
		// The context must be the MainActivity itself, or this cast throws ClassCastException
		// before any download starts.
		final MainActivity mainActivity = (MainActivity) context;
		// Cleared first, so a stop asked for during an earlier download does not end this one
		// before it begins.
		DownloadThread.isStop = false;
		int[] percent = new int[1];
		// Registered before the download starts, so getProgress reports this array from 0 onward
		// instead of a missing entry.
		synchronized (FileHelper.class) {
			progress.put(userCourseInfo.getCourseNumber(), percent);
		}
		// The download runs in the calling thread. Each percent change asks RefreshManager to
		// redraw MainActivity's download list, which RefreshManager does on the main thread, so
		// this may run on a worker thread.
		download(userCourseInfo.getDOWNLOAD_URL(), new File(FindFile.getVideoDir(),
				userCourseInfo.getCourseNumber() + ".mp4"), percent, new Runnable() {
			@Override
			public void run() {
				RefreshManager.setRefreshData(mainActivity.getDownloadList(),
						mainActivity.getCourseDownloadAdapter());
			}
		}, true);
	}

	/**
	 * Saves the image at url for the article.
	 *
	 * @return the saved file's path, or null when it could not be had
	 */
	public static String downloadImage(String url, ArticleInfo articleInfo) {
		// The name is the hex form of the URL's hashCode, so the same URL always maps to the same
		// file. An existing file is returned without a new request.
		File file = new File(Environment.getExternalStorageDirectory(), "jy365/image/"
				+ Integer.toHexString(url.hashCode()));
		if (file.exists() || download(url, file, new int[1], null, false)) {
			return file.getPath();
		}
		return null;
	}

	/**
	 * Saves the file at url as file, through a .tmp file so that no part is ever taken for the
	 * whole. percent[0] follows the download and onChange (if any) runs when it moves.
	 *
	 * @param stoppable whether DownloadThread.isStop ends it
	 * @return whether the file was saved
	 */
	public static boolean download(String url, File file, int[] percent, Runnable onChange,
			boolean stoppable) {
		// Bytes go to this side file and reach file's name only through the rename at the end.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			// Creates jy365/…, the folder that will hold the file, when it is missing.
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength is -1 when the server sends no length. percent then stays 0 until
			// the final 100.
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Checked once per buffer, before writing it. Returning here still closes both
					// streams through the finally block.
					if (stoppable && DownloadThread.isStop) {
						return false;
					}
					out.write(buffer, 0, n);
					done += n;
					// The percent is computed in long to avoid overflow: 8192 bytes done of 200000
					// gives 819200 / 200000 = 4.
					int now = total > 0 ? (int) (done * 100 / total) : 0;
					// onChange runs only when the whole percent moves, so at most about 101 times,
					// however small the buffers are.
					if (now != percent[0]) {
						percent[0] = now;
						if (onChange != null) {
							onChange.run();
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A failed rename counts as a failed download, even though every byte arrived.
			if (!tmp.renameTo(file)) {
				return false;
			}
			// Forced to 100 here as well, because an unknown length left it at 0 while the
			// download ran.
			percent[0] = 100;
			if (onChange != null) {
				onChange.run();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		}
	}
}
