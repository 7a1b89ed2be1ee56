/*
 * Tests the study list's paging and tab switches. The video tab loads 50 rows, then 10 more when
 * scrolled to the end, the image tab shows 4, and an empty tab shows a toast. Holding the server's
 * lock stalls its replies, so a test can switch tabs while a load is pending and check that late
 * rows never reach the shown tab.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class StudyActivityTest extends MainScreenTestBase {

	private static final int LIST = R.id.listview_study;

	@Test
	public void opensOnItsTabPagesToTheEndAndSwitchesTabs() {
		studyList("2");
		waitForRows(LIST, 50);
		// a page asked for while offline is the one loaded once back online
		Runnable online = goOffline();
		scrollToEnd(LIST);
		waitForToast(app.getString(R.string.no_network));
		online.run();
		scrollToEnd(LIST);
		waitForRows(LIST, 60);
		click(main, R.id.button_image);
		waitForRows(LIST, 4);
		click(main, R.id.button_video);
		waitForRows(LIST, 50);
		scrollToEnd(LIST);
		waitForRows(LIST, 60);
	}

	@Test
	public void aTabSwitchDuringALoadShowsOnlyTheNewTab() throws InterruptedException {
		studyList("2");
		waitForRows(LIST, 50);
		synchronized (server) { // the image tab's rows wait on the server
			click(main, R.id.button_image);
			Thread.sleep(300);
			assertEquals(50, list(LIST).getAdapter().getCount()); // the rows the list view was told of
		}
		waitForRows(LIST, 4);
		// Returning to video starts again from its first page of 50 rows.
		click(main, R.id.button_video);
		waitForRows(LIST, 50);
		synchronized (server) { // the video tab's next page waits while the user goes back to images
			scrollToEnd(LIST);
			click(main, R.id.button_image);
			waitForRows(LIST, 4);
		}
		// Waits until every AddGetStudyInfoListThread has ended, then idles the looper. By then
		// the stalled video page has arrived, yet the image tab must still hold its 4 rows.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof StudyActivity.AddGetStudyInfoListThread));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list(LIST).getAdapter().getCount());
	}

	@Test
	public void aTabWithNothingSaysSo() {
		synchronized (server) {
			// Removes every item of type 3, so the list asked for with "3" comes back empty.
			server.data.getAsJsonArray("StudyItems").asList()
					.removeIf(s -> s.getAsJsonObject().get("TypeID").getAsString().equals("3"));
		}
		studyList("3");
		waitForToast("暂无数据！");
	}
}
