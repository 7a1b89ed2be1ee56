/*
 * Reads and writes one private SharedPreferences file, committing each change at once. The
 * password is also kept in the UserAllInfoApplication field. That field is read first, so the
 * password lasts for the whole run even when it is not stored on disk.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.content.SharedPreferences;

import cc.jalnotra.jy365.application.UserAllInfoApplication;

/**
 * Small settings kept between starts: the device id, the last user, the password while
 * remember-password is on, and the remember-password and auto-login switches.
 */
public class LightDBHelper {

	/**
	 * All settings share this one preferences file.
	 */
	private static final String NAME = "jy365";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getImei(Context context) {
		return prefs(context).getString("imei", null);
	}

	public static void setImei(Context context, String imei) {
		// commit writes before returning, so the value is on disk when the call ends.
		prefs(context).edit().putString("imei", imei).commit();
	}

	public static String getUserMail(Context context) {
		return prefs(context).getString("usermail", null);
	}

	public static void setUserMail(Context context, String userMail) {
		prefs(context).edit().putString("usermail", userMail).commit();
	}

	public static String getUserPassword(Context context) {
		String password = ((UserAllInfoApplication) context.getApplicationContext()).password;
		// The in-memory password wins, so the password of this run is returned even when
		// remember-password is off.
		return password != null ? password : prefs(context).getString("password", null);
	}

	public static void setUserPassword(Context context, String password) {
		((UserAllInfoApplication) context.getApplicationContext()).password = password;
		// The disk copy follows the switch as it is at this call: with remember off, null is
		// stored and the old password is cleared. setUserIsRememberPw must therefore run before
		// this call for the password to be kept.
		prefs(context).edit().putString("password", getUserIsRememberPw(context) ? password : null).commit();
	}

	public static boolean getUserIsRememberPw(Context context) {
		// Both switches are off until they are first set.
		return prefs(context).getBoolean("rememberpw", false);
	}

	public static void setUserIsRememberPw(Context context, boolean remember) {
		prefs(context).edit().putBoolean("rememberpw", remember).commit();
	}

	public static boolean getUserIsAutoLogin(Context context) {
		return prefs(context).getBoolean("autologin", false);
	}

	public static void setUserIsAutoLogin(Context context, boolean autoLogin) {
		prefs(context).edit().putBoolean("autologin", autoLogin).commit();
	}
}
