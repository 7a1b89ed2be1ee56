package cc.jalnotra.jy365;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.xj.R;

import org.robolectric.Robolectric;

/** Logs in through the login screen and opens the main screen as the app does. */
public abstract class MainScreenTestBase extends AppTestBase {

	protected MainActivity main;

	protected MainActivity login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mail_et, user);
		type(login, R.id.password_et, password);
		click(login, R.id.login_bt);
		main = start(MainActivity.class, waitForStarted(login, MainActivity.class));
		return main;
	}

	/** Taps a tab (or a block's "more") and lets the fragment it opens start. */
	protected void open(int id) {
		click(main, id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	protected void waitForRows(int id, int count) {
		waitFor(() -> list(id).getAdapter().getCount() == count);
	}

	/** Scrolls the list to its end, as the ListView reports it to its scroll listener. */
	protected void scrollToEnd(int id) {
		ListView list = list(id);
		int total = list.getAdapter().getCount();
		shadowOf(list).getOnScrollListener().onScroll(list, total - 5, 5, total);
	}

	protected void tapItem(int id, int position) {
		ListView list = list(id);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps a row whose adapter sets its own click listener. */
	protected void tapRow(int id, int position) {
		ListView list = list(id);
		list.getAdapter().getView(position, null, list).performClick();
	}

	protected void waitForPlayPage(String courseName) {
		waitFor(() -> main.findViewById(R.id.playcourselayout).getVisibility() == View.VISIBLE
				&& courseName.equals(((TextView) main.findViewById(R.id.coursename_tv)).getText().toString()));
	}
}
