/*
 * Tests the course play page in MainActivity, opened by toPlayPage with a user course record: its
 * fields, the back and contents buttons, playing and downloading. Views are read straight from the
 * activity after each click. Playing starts VideoPlayerActivity with the video URL and last
 * position, or with the local file once the course is downloaded. Tests edit the server data in
 * place to change progress, remove a course or move the login, and goOffline covers the offline
 * paths.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.xj.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayPageTest extends CourseTestBase {

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static int shown(MainActivity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	/**
	 * The channel list does not exist until the library fragment builds it. Until then an empty
	 * adapter is returned, so the count check keeps polling instead of failing on null.
	 */
	private static ListAdapter channels(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.courselibaraychannel_listview);
		return list == null ? new ArrayAdapter<Object>(main, 0) : list.getAdapter();
	}

	@Test
	public void playPageShowsTheRecordBackClosesItContentsOpensTheChannel() {
		MainActivity main = start(MainActivity.class, login());
		main.toPlayPage(record("1002"));
		// The six fields are joined with bars, so a single comparison checks all of them.
		assertEquals("资本论选读|必修|王建国|2|30分钟|50%", text(main, R.id.coursename_tv) + "|"
				+ text(main, R.id.coursetype_tv) + "|" + text(main, R.id.courseteache_tv) + "|"
				+ text(main, R.id.score_tv) + "|" + text(main, R.id.duration_tv) + "|"
				+ text(main, R.id.courseprogress_tv));
		click(main, R.id.palycourseback_bt);
		assertEquals(View.GONE, shown(main, R.id.playcourselayout));
		main.toPlayPage(record("1002"));
		click(main, R.id.contents_bt);
		// Contents closes the play page, then fills the channel list, whose first channel is
		// checked by name.
		assertEquals(View.GONE, shown(main, R.id.playcourselayout));
		waitFor(() -> channels(main).getCount() > 0);
		assertEquals("经典著作", ((ChannelInfo) channels(main).getItem(0)).getChannel_name());
	}

	/** A play page opened from the course library (and closed) once must not keep "contents" from opening it later. */
	@Test
	public void contentsOpensTheLibraryAfterAPageFromTheLibraryWasClosed() {
		MainActivity main = start(MainActivity.class, login());
		main.goCourseLibraryTab();
		main.setCourseInfo(null, 1, 0);
		main.toPlayPage(record("1002"));
		click(main, R.id.palycourseback_bt);
		main.goHomeTab();
		main.toPlayPage(record("1002"));
		click(main, R.id.contents_bt);
		assertTrue(main.getmCourseLibraryFragment() != null);
	}

	@Test
	public void playOpensThePlayerWithTheVideoFromTheLastPosition() {
		MainActivity main = start(MainActivity.class, login());
		main.toPlayPage(record("1002"));
		click(main, R.id.chooseplay_iv);
		Intent player = waitForStarted(main, VideoPlayerActivity.class);
		assertEquals(server.url() + "/video/1002.mp4", player.getStringExtra("url"));
		assertEquals("1002", player.getStringExtra("course_id"));
		// The stored position 900 is passed on so playback resumes there.
		assertEquals("900", player.getStringExtra("LastLocation"));
		// Setting CurrentProgress to 100% on the third UserCourses entry makes the next play start
		// without a LastLocation extra.
		server.data.getAsJsonArray("UserCourses").get(2).getAsJsonObject().addProperty("CurrentProgress", "100%");
		click(main, R.id.chooseplay_iv);
		assertFalse(waitForStarted(main, VideoPlayerActivity.class).hasExtra("LastLocation"));
	}

	@Test
	public void playWithoutAVideoOrOfflineSaysSoAndClosesTheLoading() {
		MainActivity main = start(MainActivity.class, login());
		main.toPlayPage(record("1081"));
		click(main, R.id.chooseplay_iv);
		// Course 1081 has no usable video URL, so play shows the error toast, and the loading
		// dialog must already be closed.
		waitForToast("url有误");
		assertFalse(main.cProgressDialog.isShowing());
		goOffline();
		main.toPlayPage(record("1002"));
		click(main, R.id.chooseplay_iv);
		waitForToast(main.getString(R.string.no_network));
		assertFalse(main.cProgressDialog.isShowing());
		// Neither failure starts the player.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void playWhenAnotherDeviceTookTheLoginShowsTheMessageAndNoLoading() {
		MainActivity main = start(MainActivity.class, login());
		// Moves the server's login for this user to another device id, so the play request is
		// refused as logged in elsewhere.
		new UpdateLoginStatus("13800000001", "1", "860000000000002").connect();
		main.toPlayPage(record("1002"));
		click(main, R.id.chooseplay_iv);
		waitForToast("您的帐号在别处登录，请重新登录！");
		waitFor(() -> !main.cProgressDialog.isShowing());
		// Gives the login back to this device and removes the second course, so the next play gets
		// the not-found message.
		new UpdateLoginStatus("13800000001", "1", DEVICE_ID).connect();
		server.data.getAsJsonArray("Courses").remove(1);
		click(main, R.id.chooseplay_iv);
		waitForToast("未找到课程，或者已下架！");
		assertFalse(main.cProgressDialog.isShowing());
	}

	@Test
	public void downloadSavesTheVideoOnceThenThePagePlaysTheFile() {
		MainActivity main = start(MainActivity.class, login());
		UserCourseInfo course = record("1002");
		main.toPlayPage(course);
		click(main, R.id.download_iv);
		// The start toast is read straight after the click, before the download finishes.
		assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
		File saved = new File(FindFile.getVideoDir(), "1002.mp4");
		waitFor(() -> saved.exists());
		click(main, R.id.download_iv);
		// Once 1002.mp4 exists in the video directory, a second download is refused.
		assertEquals("不能重复下载", ShadowToast.getTextOfLatestToast());
		main.toPlayPage(record("1081"));
		click(main, R.id.download_iv);
		assertEquals("url有误", ShadowToast.getTextOfLatestToast());

		main.toPlayPage(course);
		// A downloaded course hides its download button and plays the saved file path instead of
		// the server URL.
		assertEquals(View.GONE, shown(main, R.id.download_iv_layout));
		click(main, R.id.chooseplay_iv);
		assertEquals(saved.getPath(), waitForStarted(main, VideoPlayerActivity.class).getStringExtra("url"));

		goOffline();
		main.toPlayPage(record("1003"));
		click(main, R.id.download_iv);
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// Offline, the download is refused and no file is created.
		assertFalse(new File(FindFile.getVideoDir(), "1003.mp4").exists());
	}
}
