/*
 * Checks that, offline, the main screen's saved list shows a video file already in the video
 * directory. Tapping it must start VideoPlayerActivity with the file path as url and the name
 * without .mp4 as course_id.
 */
package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cc.jalnotra.jy365.activity.CourseTestBase;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.xj.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadFragmentTest extends CourseTestBase {

	@Test
	public void offlineTheMainScreenListsTheSavedVideosAndPlaysOneFromItsFile() throws Exception {
		File saved = new File(FindFile.getVideoDir(), "1002.mp4");
		saved.getParentFile().mkdirs();
		// Four bytes are enough, because the test checks only the file's presence and name.
		Files.write(saved.toPath(), new byte[] { 0, 0, 0, 24 });
		Intent intent = login();
		goOffline();
		MainActivity main = start(MainActivity.class, intent);
		ListView list = (ListView) main.findViewById(R.id.saved_listview);
		// The adapter may be absent or empty at first, so the tap waits for exactly one row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent player = waitForStarted(main, VideoPlayerActivity.class);
		assertEquals(saved.getPath(), player.getStringExtra("url"));
		assertEquals("1002", player.getStringExtra("course_id"));
	}
}
