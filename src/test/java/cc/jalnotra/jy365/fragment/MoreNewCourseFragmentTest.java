package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertNull;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class MoreNewCourseFragmentTest extends MainScreenTestBase {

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
}
