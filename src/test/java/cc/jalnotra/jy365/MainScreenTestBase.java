/*
 * Adds helpers for the main screens on top of AppTestBase. login opens MainActivity with the
 * intent from a real login, and studyList opens a StudyActivity of a given type. Whichever opened
 * last is kept in main, and every list, tap and play-page helper acts on that activity.
 */
package cc.jalnotra.jy365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.StudyActivity;
import cc.jalnotra.xj.R;


/** Logs in through the login screen, then works the lists of a screen as a user does. */
public abstract class MainScreenTestBase extends AppTestBase {

	protected Activity main;

	protected void login(String user, String password) {
		main = start(MainActivity.class, loginIntent(user, password));
	}

	protected StudyActivity studyList(String type) {
		StudyActivity study = start(StudyActivity.class, new Intent(app, StudyActivity.class).putExtra("type", type));
		main = study;
		return study;
	}

	/** Taps a tab (or a "more") and lets the fragment it opens start. */
	protected void open(int id) {
		click(main, id);
		// Idling the main looper lets the fragment the tap opens be created before the test looks
		// for its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	protected void waitForRows(int id, int count) {
		// Waits for an exact count, so extra rows make this time out just as missing rows do.
		waitFor(() -> list(id).getAdapter().getCount() == count);
	}

	/** Tells the list's scroll listener that its last row is on screen. */
	protected void scrollToEnd(int id) {
		int total = list(id).getAdapter().getCount();
		// Reports rows total-5 to total-1 as visible: with 20 rows, rows 15–19 are on screen out
		// of 20.
		shadowOf(list(id)).getOnScrollListener().onScroll(list(id), total - 5, 5, total);
	}

	protected void tapItem(int id, int i) {
		// The row view is built fresh from the adapter, and position and id are both i, as the
		// item click listener expects.
		list(id).performItemClick(list(id).getAdapter().getView(i, null, list(id)), i, i);
	}

	/** Taps a row whose adapter sets its own click listener. */
	protected void tapRow(int id, int i) {
		list(id).getAdapter().getView(i, null, list(id)).performClick();
	}

	/** Gives a course lookup time to answer, then tells whether a play page is shown. */
	protected boolean playPageShown() {
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		return main.findViewById(R.id.playcourselayout).getVisibility() == View.VISIBLE;
	}

	protected void waitForPlayPage(String course) {
		waitFor(() -> main.findViewById(R.id.playcourselayout).getVisibility() == View.VISIBLE
				&& course.equals(((TextView) main.findViewById(R.id.coursename_tv)).getText().toString()));
	}
}
