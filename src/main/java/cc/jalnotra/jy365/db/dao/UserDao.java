/*
 * Reads and writes the user table of the shared DBOpenHelper, one row per userid.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.DBOpenHelper;

/**
 * The users saved on the device at an online login.
 */
public class UserDao {

	private DBOpenHelper helper;

	public UserDao(Context context) {
		helper = DBOpenHelper.getInstance(context);
	}

	/**
	 * @return the saved user, or an empty User (null password) when there is none
	 */
	public User findUserByName(String userid) {
		User user = new User();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The user id is passed as a bound argument, not joined into the SQL.
		Cursor cursor = db.rawQuery("SELECT userid, password FROM user WHERE userid = ?",
				new String[] { userid });
		// The primary key allows at most one match, so only the first row is read.
		if (cursor.moveToFirst()) {
			user.setUserid(cursor.getString(0));
			user.setPassword(cursor.getString(1));
		}
		cursor.close();
		return user;
	}

	public void addUser(User user) {
		ContentValues values = new ContentValues();
		values.put("userid", user.getUserid());
		values.put("password", user.getPassword());
		// Saving the same user again overwrites the stored password.
		helper.getWritableDatabase().insertWithOnConflict("user", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
