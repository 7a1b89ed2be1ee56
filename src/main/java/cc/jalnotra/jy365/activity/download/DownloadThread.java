/*
 * Holds one static flag shared between the download code and MainActivity, with no instance state.
 */
package cc.jalnotra.jy365.activity.download;

/**
 * The course-video download (FileHelper.downloadUserCourseFile). Setting isStop ends a running
 * download; MainActivity sets it when it is destroyed.
 */
public class DownloadThread {

	public static boolean isStop = false;
}
