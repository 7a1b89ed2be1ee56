/*
 * Locates the course videos in the jy365/video folder of external storage. FileHelper saves each
 * download there as <CourseNumber>.mp4, using getVideoDir. getMp4PathFromSD lists every .mp4 found
 * there.
 */
package cc.jalnotra.jy365.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the course videos saved on the device, each named <CourseNumber>.mp4.
 */
public class FindFile {

	/** The folder the course videos are saved in. */
	public static File getVideoDir() {
		return new File(Environment.getExternalStorageDirectory(), "jy365/video");
	}

	/**
	 * @return one map a video, with its file "name" and its "path"
	 */
	public List<HashMap<String, String>> getMp4PathFromSD() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// listFiles returns null when the folder does not exist or cannot be read, and the method
		// then gives an empty list. The order of the files is whatever the file system returns.
		File[] files = getVideoDir().listFiles();
		if (files != null) {
			for (File file : files) {
				// The suffix test is case-sensitive, so a file ending in .MP4 is left out.
				if (file.getName().endsWith(".mp4")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", file.getName());
					map.put("path", file.getPath());
					list.add(map);
				}
			}
		}
		return list;
	}
}
