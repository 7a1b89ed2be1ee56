package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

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
		click(search, R.id.search_startSearchBtn);
		waitForToast("搜索内容不能为空");
		type(search, R.id.search_et, "安全");
		click(search, R.id.search_startSearchBtn);
		ListView results = (ListView) search.findViewById(R.id.search_courseLV);
		waitFor(() -> results.getAdapter().getCount() == 4);
		CourseInfo course = (CourseInfo) results.getAdapter().getItem(3);
		results.performItemClick(results.getAdapter().getView(3, null, results), 3, 3);
		main = start(MainActivity.class, waitForStarted(search, MainActivity.class));
		waitForPlayPage(course.getCourse_Name());
	}
}
