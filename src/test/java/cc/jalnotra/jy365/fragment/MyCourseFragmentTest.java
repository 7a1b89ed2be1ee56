/*
 * Tests the my-courses tab: it opens on unfinished courses, and its buttons switch the list. An
 * empty filter shows a message instead of the list, and a removed course or a lookup answered
 * after leaving opens no play page.
 */
package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class MyCourseFragmentTest extends MainScreenTestBase {

	private static final int LIST = R.id.mycourse_listview;

	@Test
	public void myCoursesOpenOnUnfinishedAndFilter() {
		login("13800000001", "123456");
		open(R.id.mycourselayout);
		waitForRows(LIST, 1);
		// The first wait needs only one row; for this account studyinfo_bt then lists 3 courses
		// and finishcourse_bt 2.
		click(main, R.id.studyinfo_bt);
		assertEquals(3, list(LIST).getAdapter().getCount());
		click(main, R.id.finishcourse_bt);
		assertEquals(2, list(LIST).getAdapter().getCount());
		click(main, R.id.unfinishcourse_bt);
		tapItem(LIST, 0);
		waitForPlayPage("资本论选读");
	}

	@Test
	public void aFilterWithNoCourseSaysSo() {
		// This account has no finished course, so the message replaces the list.
		login("13800000003", "pass3");
		open(R.id.mycourselayout);
		click(main, R.id.finishcourse_bt);
		assertEquals("暂无数据！", ((TextView) main.findViewById(R.id.waitmessage)).getText().toString());
		assertFalse(list(LIST).isShown());
	}

	@Test
	public void aCourseGoneFromThePortalDoesNotOpenTheOneBefore() {
		login("13800000001", "123456");
		open(R.id.mycourselayout);
		waitForRows(LIST, 1);
		click(main, R.id.studyinfo_bt);
		tapItem(LIST, 0);
		waitForPlayPage(((UserCourseInfo) list(LIST).getAdapter().getItem(0)).getCourseName());
		click(main, R.id.palycourseback_bt);
		// Row 1's course is deleted on the server after row 0's page was shown, so the tap must
		// not bring that page back.
		String gone = ((UserCourseInfo) list(LIST).getAdapter().getItem(1)).getCourseNumber();
		server.data.getAsJsonArray("Courses").asList()
				.removeIf(c -> c.getAsJsonObject().get("CourseNumber").getAsString().equals(gone));
		tapItem(LIST, 1);
		assertFalse(playPageShown());
	}

	@Test
	public void aLookupAnsweredAfterLeavingMyCoursesIsDropped() {
		login("13800000001", "123456");
		open(R.id.mycourselayout);
		waitForRows(LIST, 1);
		tapItem(LIST, 0);
		open(R.id.homelayout);
		assertFalse(playPageShown());
	}
}
