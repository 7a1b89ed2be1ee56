/*
 * Tests that leaving the player sends the reached position to the server, and that a send which
 * fails is kept and sent after the next login. watch builds the player from the intent, checks
 * that it starts at the given position, seeks, and then pauses, which is the step that triggers
 * the send.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import cc.jalnotra.xj.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoPlayerActivityTest extends CourseTestBase {

	/** Plays from the intent's position up to seconds, then leaves the player. */
	private static void watch(Intent intent, int from, int seconds) {
		ActivityController<VideoPlayerActivity> player = Robolectric
				.buildActivity(VideoPlayerActivity.class, intent).setup();
		VideoView video = (VideoView) ((ViewGroup) player.get()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(from * 1000, video.getCurrentPosition());
		video.seekTo(seconds * 1000);
		player.pause();
	}

	@Test
	public void leavingSendsTheTimeNodeAndOneNotSentGoesAfterTheNextLogin() throws Exception {
		MainActivity main = start(MainActivity.class, login());
		main.toPlayPage(record("1003"));
		click(main, R.id.chooseplay_iv);
		Intent intent = waitForStarted(main, VideoPlayerActivity.class);
		watch(intent, 0, 600);
		// Reaching 600 seconds moves the server record to location 600 and progress 33.
		waitFor(() -> record("1003").getLastLocation().equals("600"));
		assertEquals("33", record("1003").getCurrentProgress());

		// the server is down when the player is left next
		try (ServerSocket down = new ServerSocket(0)) {
			// Requests go to a socket that is listening but never answered. The timeout bounds the
			// accept in case no request arrives.
			down.setSoTimeout(15000);
			System.setProperty("jy365.server", "http://127.0.0.1:" + down.getLocalPort());
			watch(intent, 0, 1200);
			// Accepting and then closing makes the player's send fail, so position 1200 is left
			// unsent.
			down.accept().close();
		}
		System.setProperty("jy365.server", server.url());
		// The failed send left the server record at 600.
		assertEquals("600", record("1003").getLastLocation());
		login();
		// The next login sends the kept position, moving the record to 1200 and its progress to
		// 67.
		waitFor(() -> record("1003").getLastLocation().equals("1200"));
		assertEquals("67", record("1003").getCurrentProgress());
	}
}
