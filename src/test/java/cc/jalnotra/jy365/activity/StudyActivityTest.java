package cc.jalnotra.jy365.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class StudyActivityTest extends AppTestBase {

	@Test
	public void opensOnItsTabPagesToTheEndAndSwitchesTabs() {
		StudyActivity study = start(StudyActivity.class, new Intent(app, StudyActivity.class).putExtra("type", "2"));
		ListView list = (ListView) study.findViewById(R.id.listview_study);
		waitFor(() -> list.getAdapter().getCount() == 50);
		shadowOf(list).getOnScrollListener().onScroll(list, 45, 5, 50);
		waitFor(() -> list.getAdapter().getCount() == 60);
		click(study, R.id.button_image);
		waitFor(() -> list.getAdapter().getCount() == 4);
		click(study, R.id.button_video);
		waitFor(() -> list.getAdapter().getCount() == 50);
		shadowOf(list).getOnScrollListener().onScroll(list, 45, 5, 50);
		waitFor(() -> list.getAdapter().getCount() == 60);
	}

	@Test
	public void aTabWithNothingSaysSo() {
		synchronized (server) {
			server.data.getAsJsonArray("StudyItems").asList().removeIf(s -> s.getAsJsonObject().get("TypeID").getAsString().equals("3"));
		}
		start(StudyActivity.class, new Intent(app, StudyActivity.class).putExtra("type", "3"));
		waitForToast("暂无数据！");
	}
}
