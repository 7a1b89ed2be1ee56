package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void onlineLoginOpensTheMainScreenOnTheHomeTab() {
		LoginActivity activity = login();
		type(activity, R.id.mail_et, "13800000001");
		type(activity, R.id.password_et, "123456");
		click(activity, R.id.login_bt);
		Intent intent = waitForStarted(activity, MainActivity.class);
		assertTrue(activity.isFinishing());
		MainActivity main = start(MainActivity.class, intent);
		assertTrue(main.getmHomeFragment() != null);
	}

	@Test
	public void emptyFieldIsRefused() {
		LoginActivity activity = login();
		type(activity, R.id.mail_et, "13800000001");
		click(activity, R.id.login_bt);
		waitForToast(activity.getString(R.string.notnull));
	}
}
