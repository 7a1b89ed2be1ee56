package cc.jalnotra.jy365.fragment;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class MoreNewCourseFragment2Test extends MainScreenTestBase {

	@Test
	public void recommendedListPagesAsScrolledAndOpensACourse() {
		login("13800000001", "123456");
		open(R.id.messrecommendid2);
		waitForRows(R.id.newcourse_listview2, 30);
		scrollToEnd(R.id.newcourse_listview2);
		waitForRows(R.id.newcourse_listview2, 32);
		tapItem(R.id.newcourse_listview2, 31);
		waitForPlayPage("最新课程第20讲");
	}
}
