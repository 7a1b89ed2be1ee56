package cc.jalnotra.jy365.activity;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class StudyActivityTest extends MainScreenTestBase {

	private static final int LIST = R.id.listview_study;

	@Test
	public void opensOnItsTabPagesToTheEndAndSwitchesTabs() {
		studyList("2");
		waitForRows(LIST, 50);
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
	public void aTabWithNothingSaysSo() {
		synchronized (server) {
			server.data.getAsJsonArray("StudyItems").asList()
					.removeIf(s -> s.getAsJsonObject().get("TypeID").getAsString().equals("3"));
		}
		studyList("3");
		waitForToast("暂无数据！");
	}
}
