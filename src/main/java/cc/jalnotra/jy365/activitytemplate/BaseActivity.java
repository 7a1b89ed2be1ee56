/*
 * Adds a shortcut that opens a screen from its class alone.
 */
package cc.jalnotra.jy365.activitytemplate;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * The app's screens: opening another screen by its class, and a place to set up the screen's
 * data.
 */
public class BaseActivity extends FragmentActivity {

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * Empty here; a screen overrides it to fill in its data.
	 */
	public void initData() {
	}
}
