package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.xj.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class MoreNewCourseFragmentTest extends MainScreenTestBase {

	private static final int LIST = R.id.newcourse_listview2;

	@Test
	public void latestListPagesAsScrolledAndOpensACourse() {
		login("13800000001", "123456");
		open(R.id.messagephotoid);
		waitForRows(R.id.newcourse_listview2, 30);
		scrollToEnd(R.id.newcourse_listview2);
		waitForRows(R.id.newcourse_listview2, 35);
		tapItem(R.id.newcourse_listview2, 34);
		waitForPlayPage("最新课程第35讲");
		open(R.id.homelayout);
		assertNull(list(R.id.newcourse_listview2));
		waitForRows(R.id.newcourse_listview, 5);
	}

	/** Adds courses 36 to 65 to the latest channel (and to the recommended ones). */
	static void addCourses(JsonArray courses) {
		for (int i = 36; i <= 65; i++) {
			JsonObject c = courses.get(79).getAsJsonObject().deepCopy();
			c.addProperty("CourseNumber", String.valueOf(2000 + i));
			c.addProperty("CourseName", "最新课程第" + i + "讲");
			c.addProperty("Recommend", true);
			courses.add(c);
		}
	}

	/** Waits (without running the main thread) until the fragments' worker threads have ended. */
	static void awaitWorkers() throws InterruptedException {
		for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(
				t -> t.getClass().getName().startsWith(MoreNewCourseFragment.class.getName())); i++) {
			Thread.sleep(20);
		}
	}

	/** Scrolls to the end offline, then online where the end is reported twice while the page is on its way. */
	static void scrollOfflineThenTwice(ListView list, Runnable scrollToEnd) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd.run();
		shadowOf(cm).setActiveNetworkInfo(online);
		scrollToEnd.run();
		scrollToEnd.run();
		awaitWorkers();
		// the rows the list view knows of (it throws on its next layout when the adapter's differ)
		assertEquals(list.getCount(), list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void latestListLoadsEachPageOnceInOrder() throws Exception {
		addCourses(server.data.getAsJsonArray("Courses"));
		login("13800000001", "123456");
		open(R.id.messagephotoid);
		waitForRows(LIST, 30);
		scrollOfflineThenTwice(list(LIST), () -> scrollToEnd(LIST));
		assertEquals(60, list(LIST).getAdapter().getCount());
		assertEquals("最新课程第60讲", ((CourseInfo) list(LIST).getAdapter().getItem(59)).getCourse_Name());
		scrollToEnd(LIST);
		waitForRows(LIST, 65);
	}

	@Test
	public void tapOnAWithdrawnCourseOrLeavingBeforeTheLookupOpensNoPage() throws Exception {
		login("13800000001", "123456");
		open(R.id.messagephotoid);
		waitForRows(LIST, 30);
		tapItem(LIST, 0);
		waitForPlayPage("最新课程第1讲");
		click(main, R.id.palycourseback_bt);
		server.data.getAsJsonArray("Courses").remove(46);
		tapItem(LIST, 1);
		awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.playcourselayout).getVisibility());
		synchronized (server) {
			tapItem(LIST, 2);
			open(R.id.homelayout);
		}
		awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
