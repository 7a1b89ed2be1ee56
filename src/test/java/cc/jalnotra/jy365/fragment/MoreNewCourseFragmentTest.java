/*
 * Tests the latest list under messagephotoid: it pages on scroll and loads each page once and in
 * order when scrolls race the network. It must open no page for a withdrawn course or a late
 * lookup, and the home list must return after leaving.
 */
package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class MoreNewCourseFragmentTest extends MoreCourseListTestBase {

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
		// Leaving the tab takes the list view away, so list() finds none.
		assertNull(list(R.id.newcourse_listview2));
		waitForRows(R.id.newcourse_listview, 5);
	}

	@Test
	public void latestListLoadsEachPageOnceInOrder() throws Exception {
		addCourses();
		login("13800000001", "123456");
		open(R.id.messagephotoid);
		waitForRows(LIST, 30);
		scrollOfflineThenTwice();
		assertEquals(60, list(LIST).getAdapter().getCount());
		assertEquals("最新课程第60讲", ((CourseInfo) list(LIST).getAdapter().getItem(59)).getCourse_Name());
		scrollToEnd(LIST);
		// The 35 courses plus the 30 added make pages of 30, 30 and 5.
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
		withdrawnOrLeftOpensNoPage(46);
	}
}
