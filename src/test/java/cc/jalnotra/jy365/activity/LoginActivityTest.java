/*
 * Drives the login screen against the test server and reads each outcome from toasts, started
 * activities, server login-status calls and saved preferences. Every attempt builds a fresh
 * LoginActivity, types both fields and clicks login, because tryLogin calls login each time. The
 * offline test depends on call order: loginIntent must log in online before goOffline so the user
 * is stored locally.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.ValidateUser;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.xj.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

	/**
	 * setup runs the activity through its lifecycle, so its views and click listeners exist before
	 * the test types or clicks.
	 */
	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private LoginActivity tryLogin(String user, String password) {
		LoginActivity activity = login();
		type(activity, R.id.mail_et, user);
		type(activity, R.id.password_et, password);
		click(activity, R.id.login_bt);
		return activity;
	}

	@Test
	public void startShowsTheLoginScreen() {
		LoginActivity activity = login();
		assertTrue(activity.getApplication() instanceof UserAllInfoApplication);
		assertTrue(activity.findViewById(R.id.mail_et).isShown());
		assertTrue(activity.findViewById(R.id.password_et).isShown());
		assertTrue(activity.findViewById(R.id.login_bt).isShown());
		assertTrue(activity.findViewById(R.id.register_bt).isShown());
	}

	@Test
	public void onlineLoginOpensTheMainScreenOnTheHomeTab() {
		MainActivity main = start(MainActivity.class, loginIntent("13800000001", "123456"));
		assertTrue(main.getmHomeFragment() != null);
		// The server answers "1" for this user on DEVICE_ID, which shows the online login
		// registered this device.
		assertEquals("1", new CheckLoginStatus("13800000001", DEVICE_ID).connect());
		// No password is stored when the remember option was never clicked.
		assertNull(app.getSharedPreferences("jy365", 0).getString("password", null));
	}

	@Test
	public void emptyFieldIsRefused() {
		LoginActivity activity = login();
		type(activity, R.id.mail_et, "13800000001");
		click(activity, R.id.login_bt);
		waitForToast(activity.getString(R.string.notnull));
	}

	@Test
	public void wrongPasswordAndUnknownUserGetTheirMessages() {
		LoginActivity activity = tryLogin("13800000001", "654321");
		waitForToast(activity.getString(R.string.passworderror));
		activity = tryLogin("13900000000", "123456");
		waitForToast(activity.getString(R.string.usernamenotfind));
	}

	@Test
	public void loginTakesOverAUserLoggedInOnAnotherDevice() {
		// Logs the user in on "other-phone" first, so the app's login has to take the account over
		// from that device.
		assertEquals(1, (int) new ValidateUser("13800000002", "abc123", "other-phone").connect());
		LoginActivity activity = tryLogin("13800000002", "abc123");
		waitForStarted(activity, MainActivity.class);
		assertEquals("1", new CheckLoginStatus("13800000002", DEVICE_ID).connect());
		// After the takeover the other device is no longer reported as logged in.
		assertEquals("0", new CheckLoginStatus("13800000002", "other-phone").connect());
	}

	@Test
	public void rememberedPasswordFillsBothFieldsAtTheNextStart() {
		LoginActivity activity = login();
		// Remembering is switched on before logging in, and the second LoginActivity is expected
		// to fill both fields from what was stored.
		click(activity, R.id.rememberpw_iv);
		type(activity, R.id.mail_et, "13800000001");
		type(activity, R.id.password_et, "123456");
		click(activity, R.id.login_bt);
		waitForStarted(activity, MainActivity.class);
		LoginActivity next = login();
		assertEquals("13800000001", ((EditText) next.findViewById(R.id.mail_et)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.password_et)).getText().toString());
	}

	@Test
	public void offlineLoginChecksTheUserSavedAtTheLastOnlineLogin() {
		// The online login stores 13800000001 locally. Offline, only that stored user is checked,
		// so 13800000002 gets the not-found message even though the server knows it.
		loginIntent("13800000001", "123456");
		goOffline();
		LoginActivity activity = tryLogin("13800000001", "000000");
		waitForToast(activity.getString(R.string.passworderror));
		activity = tryLogin("13800000002", "abc123");
		waitForToast(activity.getString(R.string.usernamenotfind));
		activity = tryLogin("13800000001", "123456");
		MainActivity main = start(MainActivity.class, waitForStarted(activity, MainActivity.class));
		// An offline login opens the main screen with its download fragment created.
		assertTrue(main.getmDownloadFragment() != null);
	}
}
