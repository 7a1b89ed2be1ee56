/*
 * Tests the main screen after an online login: the exam and more tabs, the update offer for a
 * newer version, and the exit dialog shown on back. Dialogs are found by title among all dialogs
 * Robolectric has recorded, so a dialog opened again is picked by its count. Holding the server's
 * monitor pauses its replies, which lets a test inspect state midway. loginHolder reads the first
 * user's LoginMac under that same lock.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.xj.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class MainActivityTest extends AppTestBase {

	private MainActivity signIn() {
		return start(MainActivity.class, loginIntent("13800000001", "123456"));
	}

	/**
	 * Collects every shown AlertDialog whose title matches, in the order they were shown. The list
	 * grows each time the same dialog is opened again.
	 */
	private static List<AlertDialog> shown(String title) {
		List<AlertDialog> found = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found.add((AlertDialog) d);
			}
		}
		return found;
	}

	/** Waits for the count-th dialog of that title, then taps its button. */
	private AlertDialog tap(String title, int count, int button) {
		waitFor(() -> shown(title).size() == count);
		AlertDialog dialog = shown(title).get(count - 1);
		dialog.getButton(button).performClick();
		// Runs the work posted by the click on the main looper, so the dialog has closed before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	private ShadowNotificationManager notes() {
		return shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private String loginHolder() {
		// Reads under the same lock the tests hold to pause the server, so the read cannot overlap
		// a request being handled.
		synchronized (server) {
			return server.data.getAsJsonArray("Users").get(0).getAsJsonObject().get("LoginMac").getAsString();
		}
	}

	private <T extends View> T view(MainActivity main, int id) {
		// Tab content is built after the click, so this polls until the id is found instead of
		// reading it at once.
		waitFor(() -> main.findViewById(id) != null);
		return main.findViewById(id);
	}

	@Test
	public void examTabListsTheExamsAndATapOpensOne() {
		MainActivity main = signIn();
		click(main, R.id.downloadlayout);
		ListView list = view(main, R.id.exam_listview);
		waitFor(() -> list.getCount() == 3);
		assertEquals("法律法规限时测验", list.getItemAtPosition(1));
		list.performItemClick(null, 1, 1);
		Intent exam = waitForStarted(main, ExamTimuActivity.class);
		// Tapping the second row passes that exam's ID 102 and time limit 1 as string extras.
		assertEquals("102 1", exam.getStringExtra("ExamID") + " " + exam.getStringExtra("Time_Limit"));
	}

	@Test
	public void moreTabShowsTheUsersProfile() {
		MainActivity main = signIn();
		click(main, R.id.morelayout);
		TextView profile = view(main, R.id.profile_tv);
		waitFor(() -> profile.getText().toString().equals("姓名：张伟\n单位：干部科\n已学课程：3\n总学分：5\n需修学分：50"));
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void newerVersionDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
		MainActivity main = signIn();
		synchronized (server) { // holds the package back until the progress has been seen
			assertEquals("立即更新", tap("发现新版本", 1, AlertDialog.BUTTON_POSITIVE)
					.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			// While the package is held back, the first notification is the ongoing progress one,
			// with a maximum of 100.
			Notification note = notes().getAllNotifications().get(0);
			assertEquals(100, note.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
			assertTrue((note.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		}
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the started intent for the checks that
		// follow.
		waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file handed to the installer must match the packaged apk byte for byte.
		assertArrayEquals(getClass().getResourceAsStream("/portal/files/jy365.apk").readAllBytes(),
				Files.readAllBytes(Paths.get(install[0].getData().getPath())));
		assertEquals("新版本下载完成", notes().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void sameVersionOffersNothingAndLaterDownloadsNothing() {
		server.data.addProperty("Version", "1.0");
		signIn();
		// Waits until every CheckVersionThread has ended and then idles the looper, so any dialog
		// it would post has already been shown.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof MainActivity.CheckVersionThread));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shown("发现新版本").size());
		synchronized (server) {
			server.data.addProperty("Version", "1.1");
		}
		// A new MainActivity, started after the server moves to 1.1, checks again and offers the
		// update.
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		assertEquals("以后再说", tap("发现新版本", 1, AlertDialog.BUTTON_NEGATIVE)
				.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Choosing later posts no notification and starts no activity.
		assertEquals(0, notes().size());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backAsksAndOkOnlineFreesTheLoginAndCloses() {
		MainActivity main = signIn();
		assertEquals(DEVICE_ID, loginHolder());
		back(main);
		tap("确定要退出吗？", 1, AlertDialog.BUTTON_POSITIVE);
		waitFor(main::isFinishing);
		// Confirming while online clears the user's LoginMac on the server.
		assertEquals("", loginHolder());
	}

	@Test
	public void cancelStaysAndOkOfflineCloses() {
		MainActivity main = signIn();
		goOffline();
		back(main);
		tap("确定要退出吗？", 1, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		back(main);
		// This is the second dialog with that title, because the cancelled one stays in the
		// recorded list.
		tap("确定要退出吗？", 2, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		// Exiting offline does not reach the server, so this device still holds the login.
		assertEquals(DEVICE_ID, loginHolder());
	}
}
