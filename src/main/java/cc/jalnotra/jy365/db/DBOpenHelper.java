/*
 * Keeps one SQLiteOpenHelper per application context and creates both tables the first time the
 * file is opened. The user table keys on userid. The pathinfo table keys on the pair of user and
 * course, so replace-on-conflict inserts keep one row per key.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the users saved for offline login and the time nodes still to be sent.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static DBOpenHelper instance;
	private final Context context;

	private DBOpenHelper(Context context) {
		// Version 1 of "jy365.db"; onUpgrade runs only when this number goes up.
		super(context, "jy365.db", null, 1);
		this.context = context;
	}

	/** The app's one helper, so that its threads share one connection and make the tables once. */
	public static synchronized DBOpenHelper getInstance(Context context) {
		Context application = context.getApplicationContext();
		// The helper is remade only if the application context differs, so all callers share one.
		if (instance == null || instance.context != application) {
			instance = new DBOpenHelper(application);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With userid as the primary key, a second save of the same user replaces the row.
		db.execSQL("CREATE TABLE user (userid TEXT PRIMARY KEY, password TEXT)");
		// The composite key allows one time node per user and course.
		db.execSQL("CREATE TABLE pathinfo (userid TEXT, courseid TEXT, timenode TEXT,"
				+ " state INTEGER, PRIMARY KEY (userid, courseid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
