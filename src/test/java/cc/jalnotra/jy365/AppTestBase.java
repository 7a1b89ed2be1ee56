/*
 * Base for the Robolectric tests. Before each test it starts a new PortalServer, stores its URL in
 * the jy365.server system property, and gives the phone a device id and the permission to read it.
 * After each test it stops the server and clears the property. The helpers drive the screens the
 * way a user does. Because the app's worker threads post to the main looper, every wait goes
 * through waitFor, which runs that looper while it polls.
 */
package cc.jalnotra.jy365;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.xj.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Runs the app against a fresh replacement portal server, on a phone with a device id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The device id every test phone reports.
	 */
	protected static final String DEVICE_ID = "860000000000001";
	protected PortalServer server;
	protected Application app;

	@Before
	public void startServer() {
		// Each test gets its own server, so data changed by one test never reaches the next.
		server = PortalServer.start(0);
		System.setProperty("jy365.server", server.url());
		app = RuntimeEnvironment.getApplication();
		// Reading the device id through TelephonyManager requires READ_PHONE_STATE, so the
		// permission is granted before the id is set.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(DEVICE_ID);
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so that nothing after this test reads the URL of a server that has stopped.
		System.clearProperty("jy365.server");
	}

	/** Takes the phone off the network; the task returned brings it back. */
	protected Runnable goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is what NetworkStatus treats as offline. The earlier value is
		// captured first, so the returned task can put it back.
		shadowOf(cm).setActiveNetworkInfo(null);
		return () -> shadowOf(cm).setActiveNetworkInfo(online);
	}

	/** Runs the main looper, as the app's worker threads post to it, until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		// The condition is checked for at most 15 s before the test fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Running the main looper first lets posted results land before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// The short sleep gives worker threads time to reach their next post.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected void waitForToast(String text) {
		// Only the latest toast counts, so an earlier toast with the same text will not satisfy a
		// later wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** Waits for the activity to start another screen and returns its intent. */
	protected Intent waitForStarted(Activity activity, Class<?> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(cls.getName())) {
				started[0] = next;
			}
			return started[0] != null;
		});
		return started[0];
	}

	/** Logs in through the login screen and returns the intent of the main screen it opens. */
	protected Intent loginIntent(String user, String password) {
		Activity login = start(LoginActivity.class, null);
		type(login, R.id.mail_et, user);
		type(login, R.id.password_et, password);
		click(login, R.id.login_bt);
		return waitForStarted(login, MainActivity.class);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
