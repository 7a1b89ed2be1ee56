/*
 * Drives the home tab after login: both course lists fill, the grid changes with its tab, the more
 * button opens StudyActivity and a course opens its play page. A withdrawn course or a lookup
 * answered after leaving home must open nothing.
 */
package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.GridView;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.jy365.activity.StudyActivity;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class HomeFragmentTest extends MainScreenTestBase {

	private static final int NEW = R.id.newcourse_listview;

	@Test
	public void homeFillsListsAndStudyTabsAndOpensACourse() {
		login("13800000001", "123456");
		waitForRows(R.id.newcourse_listview, 5);
		waitForRows(R.id.recommendcourse_listview, 5);
		GridView grid = (GridView) main.findViewById(R.id.gridview_video);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		// Tapping textView_image switches the grid from 6 items to 4.
		click(main, R.id.textView_image);
		waitFor(() -> grid.getAdapter().getCount() == 4);
		click(main, R.id.layout_study_more);
		Intent more = waitForStarted(main, StudyActivity.class);
		assertEquals("1", more.getStringExtra("type"));
		CourseInfo latest = (CourseInfo) list(R.id.newcourse_listview).getAdapter().getItem(0);
		tapItem(R.id.newcourse_listview, 0);
		waitForPlayPage(latest.getCourse_Name());
	}

	@Test
	public void aCourseGoneFromThePortalDoesNotOpenTheOneBefore() {
		login("13800000001", "123456");
		waitForRows(NEW, 5);
		tapItem(NEW, 0);
		waitForPlayPage(((CourseInfo) list(NEW).getAdapter().getItem(0)).getCourse_Name());
		click(main, R.id.palycourseback_bt);
		// Row 1's course is deleted on the server right after row 0's page was shown, so its
		// lookup fails and the tap must not bring back row 0's page.
		String gone = ((CourseInfo) list(NEW).getAdapter().getItem(1)).getCourse_Number();
		server.data.getAsJsonArray("Courses").asList()
				.removeIf(c -> c.getAsJsonObject().get("CourseNumber").getAsString().equals(gone));
		tapItem(NEW, 1);
		assertFalse(playPageShown());
	}

	@Test
	public void aLookupAnsweredAfterLeavingHomeIsDropped() {
		login("13800000001", "123456");
		waitForRows(NEW, 5);
		tapItem(NEW, 0);
		// Switching to my courses right after the tap leaves the lookup outstanding; when it
		// answers, no play page may appear.
		open(R.id.mycourselayout);
		assertFalse(playPageShown());
	}
}
