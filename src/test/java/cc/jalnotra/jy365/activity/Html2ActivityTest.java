package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class Html2ActivityTest extends AppTestBase {

	@Test
	public void studyItemOpensAsItsPage() {
		StudyActivity study = start(StudyActivity.class, new Intent(app, StudyActivity.class).putExtra("type", "3"));
		ListView list = (ListView) study.findViewById(R.id.listview_study);
		waitFor(() -> list.getAdapter().getCount() == 4);
		list.getAdapter().getView(0, null, list).performClick();
		Html2Activity page = start(Html2Activity.class, waitForStarted(study, Html2Activity.class));
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.url() + "/page/study/65", shadowOf(web).getLastLoadedUrl());
	}
}
