/*
 * Shared steps for the latest and recommended course lists, both in newcourse_listview2: extra
 * courses in the server data, scrolls raced against paging, and taps whose lookups fail or answer
 * late. Worker threads are awaited before the main looper is idled, so queued results apply at one
 * point.
 */
package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.xj.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The two "more" course lists: paging offline and back, and course taps that must open no page. */
public abstract class MoreCourseListTestBase extends MainScreenTestBase {

	protected static final int LIST = R.id.newcourse_listview2;

	/** Adds courses 36 to 65 to the latest channel (and to the recommended ones). */
	protected void addCourses() {
		JsonArray courses = server.data.getAsJsonArray("Courses");
		for (int i = 36; i <= 65; i++) {
			// Deep copies of row 79 keep its other fields, channel included, and get numbers 2036
			// to 2065.
			JsonObject c = courses.get(79).getAsJsonObject().deepCopy();
			c.addProperty("CourseNumber", String.valueOf(2000 + i));
			c.addProperty("CourseName", "最新课程第" + i + "讲");
			c.addProperty("Recommend", true);
			courses.add(c);
		}
	}

	/** Waits (without running the main thread) until the fragments' worker threads have ended. */
	private static void awaitWorkers() throws InterruptedException {
		// The prefix also matches MoreNewCourseFragment2 and inner classes such as
		// MoreNewCourseFragment$1; 500 rounds of 20 ms bound the wait to about 10 s.
		for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(
				t -> t.getClass().getName().startsWith(MoreNewCourseFragment.class.getName())); i++) {
			Thread.sleep(20);
		}
	}

	/** Scrolls to the end offline, then online where the end is reported twice while the page is on its way. */
	protected void scrollOfflineThenTwice() throws InterruptedException {
		Runnable online = goOffline();
		scrollToEnd(LIST);
		online.run();
		scrollToEnd(LIST);
		scrollToEnd(LIST);
		awaitWorkers();
		// the rows the list view knows of (it throws on its next layout when the adapter's differ)
		assertEquals(list(LIST).getCount(), list(LIST).getAdapter().getCount());
		// Worker results queued on the main thread run here, so a page that was duplicated or
		// loaded out of order shows in the rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With the list open, a tap on a course the portal withdrew (the row at `withdrawn` of its
	 * Courses) after an earlier course was opened, then a tap whose lookup answers only after the
	 * user went to the home tab: neither opens a play page.
	 */
	protected void withdrawnOrLeftOpensNoPage(int withdrawn) throws InterruptedException {
		server.data.getAsJsonArray("Courses").remove(withdrawn);
		tapItem(LIST, 1);
		awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.playcourselayout).getVisibility());
		// Holding the server's monitor, on which a handler such as PortalServer.handle
		// synchronizes, keeps the row 2 lookup unanswered until the home tab is open.
		synchronized (server) {
			tapItem(LIST, 2);
			open(R.id.homelayout);
		}
		awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
