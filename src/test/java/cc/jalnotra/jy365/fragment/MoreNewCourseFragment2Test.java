/*
 * Tests the recommended list under messrecommendid2: it pages on scroll and loads each page once
 * and in order when scrolls race the network. It must also open no page for a withdrawn course or
 * a late lookup.
 */
package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;

import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class MoreNewCourseFragment2Test extends MoreCourseListTestBase {

	@Test
	public void recommendedListPagesAsScrolledAndOpensACourse() {
		login("13800000001", "123456");
		open(R.id.messrecommendid2);
		waitForRows(R.id.newcourse_listview2, 30);
		scrollToEnd(R.id.newcourse_listview2);
		// The second page adds just 2 rows, so row 31 is the last, lesson 20 in this data.
		waitForRows(R.id.newcourse_listview2, 32);
		tapItem(R.id.newcourse_listview2, 31);
		waitForPlayPage("最新课程第20讲");
	}

	@Test
	public void recommendedListLoadsEachPageOnceInOrder() throws Exception {
		addCourses();
		login("13800000001", "123456");
		open(R.id.messrecommendid2);
		waitForRows(LIST, 30);
		scrollOfflineThenTwice();
		assertEquals(60, list(LIST).getAdapter().getCount());
		assertEquals("最新课程第63讲", ((CourseInfo) list(LIST).getAdapter().getItem(59)).getCourse_Name());
		scrollToEnd(LIST);
		waitForRows(LIST, 62);
	}

	@Test
	public void tapOnAWithdrawnCourseOrLeavingBeforeTheLookupOpensNoPage() throws Exception {
		login("13800000001", "123456");
		open(R.id.messrecommendid2);
		waitForRows(LIST, 30);
		tapItem(LIST, 0);
		waitForPlayPage("综合素养第1讲");
		click(main, R.id.palycourseback_bt);
		withdrawnOrLeftOpensNoPage(21);
	}
}
