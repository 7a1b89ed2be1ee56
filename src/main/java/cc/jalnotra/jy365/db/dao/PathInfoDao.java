/*
 * Wraps the pathinfo table of the shared DBOpenHelper. VideoPlayerActivity adds a node with add
 * and marks it sent with update; listPathInfo returns every row for a later resend.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The time nodes kept on the device, one per user and course.
 */
public class PathInfoDao {

	private DBOpenHelper helper;

	public PathInfoDao(Context context) {
		// The shared helper, so every DAO uses the same database.
		helper = DBOpenHelper.getInstance(context);
	}

	/** Saves the time node, replacing the one the user had for the course. */
	public void add(PathInfo pathInfo) {
		// Replacing on the (userid, courseid) key also resets the state, so a new save with state
		// 0 turns a sent row back to unsent.
		helper.getWritableDatabase().insertWithOnConflict("pathinfo", null,
				toValues(pathInfo), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void update(PathInfo pathInfo) {
		// Matches on both key columns; if no row matches, nothing changes.
		helper.getWritableDatabase().update("pathinfo", toValues(pathInfo),
				"userid = ? AND courseid = ?",
				new String[] { pathInfo.getUserId(), pathInfo.getCourseId() });
	}

	/**
	 * Returns the rows of all users and states; the caller picks the ones to send.
	 */
	public List<PathInfo> listPathInfo() {
		List<PathInfo> list = new ArrayList<PathInfo>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT userid, courseid, timenode, state FROM pathinfo", null);
		while (cursor.moveToNext()) {
			list.add(new PathInfo(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getInt(3)));
		}
		cursor.close();
		return list;
	}

	/**
	 * The keys must match the column names in DBOpenHelper's CREATE TABLE.
	 */
	private ContentValues toValues(PathInfo pathInfo) {
		ContentValues values = new ContentValues();
		values.put("userid", pathInfo.getUserId());
		values.put("courseid", pathInfo.getCourseId());
		values.put("timenode", pathInfo.getTimeNode());
		values.put("state", pathInfo.getState());
		return values;
	}
}
