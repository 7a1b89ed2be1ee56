/*
 * Tests the search screen. A search without a login sends the user to LoginActivity and finishes
 * the search screen. After login, a keyword lists courses, and a tapped course opens its play page
 * in MainActivity.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class SearchActivityTest extends MainScreenTestBase {

	private SearchActivity search() {
		return start(SearchActivity.class, new Intent(app, SearchActivity.class));
	}

	@Test
	public void notLoggedInGoesToLogin() {
		SearchActivity search = search();
		type(search, R.id.search_et, "安全");
		click(search, R.id.search_startSearchBtn);
		waitForStarted(search, LoginActivity.class);
		assertTrue(search.isFinishing());
	}

	@Test
	public void keywordListsCoursesAndOpensThePlayPage() {
		login("13800000001", "123456");
		SearchActivity search = search();
		// Helpers such as list and tapItem take no activity argument, so main is pointed at the
		// search screen until MainActivity starts.
		main = search;
		click(search, R.id.search_startSearchBtn);
		waitForToast("搜索内容不能为空");
		type(search, R.id.search_et, "安全");
		click(search, R.id.search_startSearchBtn);
		waitForRows(R.id.search_courseLV, 4);
		// The fourth course is read before the tap, so its name can be matched on the play page.
		CourseInfo course = (CourseInfo) list(R.id.search_courseLV).getAdapter().getItem(3);
		tapItem(R.id.search_courseLV, 3);
		main = start(MainActivity.class, waitForStarted(search, MainActivity.class));
		waitForPlayPage(course.getCourse_Name());
	}
}
