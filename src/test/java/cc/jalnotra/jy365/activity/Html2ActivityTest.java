/*
 * Checks that tapping the first row of the study list opened with "3" starts Html2Activity, and
 * that its web view loads that item's page URL from the test server.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class Html2ActivityTest extends MainScreenTestBase {

	@Test
	public void studyItemOpensAsItsPage() {
		StudyActivity study = studyList("3");
		waitForRows(R.id.listview_study, 4);
		tapRow(R.id.listview_study, 0);
		Html2Activity page = start(Html2Activity.class, waitForStarted(study, Html2Activity.class));
		// The web view is taken as the first child of the content view, because the test has no
		// view id to look it up by.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.url() + "/page/study/65", shadowOf(web).getLastLoadedUrl());
	}
}
