/*
 * Starts the app's launch screen against the test portal server and prints the server URL, the
 * application class and what the login screen shows. print walks the view tree depth first,
 * skipping any view that is not VISIBLE along with its children.
 */
package cc.jalnotra.jy365;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the replacement portal server, then the app (UserAllInfoApplication
 * and its launcher LoginActivity) under Robolectric, printing what the login screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("\n== portal server at " + server.url() + "; "
				+ login.getApplication().getClass().getSimpleName() + " started ==");
		System.out.println("== " + login.getClass().getSimpleName() + " shows: ==");
		print(login.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.getContentDescription() != null || view.isClickable()) {
			System.out.println(view.getClass().getSimpleName() + " (clickable)");
		}
	}
}
