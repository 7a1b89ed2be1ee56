/*
 * Reuses CourseAdapter's row text and adds a tap that fetches the user's record for the course on
 * a background thread. On the UI thread it passes the course and the first record to MainActivity.
 * The context must be the MainActivity.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;

import java.util.List;

/**
 * Course rows of the course library. A tapped row looks up the user's record of the course and
 * opens its play page; the course-library tab then only closes the play page.
 */
public class CourseAdapter2 extends CourseAdapter {

	public CourseAdapter2(List<CourseInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent fills in the text; only the click is added here.
		View row = super.getView(position, convertView, parent);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The course is read at click time from the current list, by the position bound
				// last.
				openPlayPage(list.get(position));
			}
		});
		return row;
	}

	private void openPlayPage(final CourseInfo course) {
		final MainActivity mainActivity = (MainActivity) context;
		// GetUserCosureInfo.connect is a network request, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				final List<UserCourseInfo> records = new GetUserCosureInfo(
						LightDBHelper.getUserMail(mainActivity), course.getCourse_Number())
						.connect();
				// The result goes back to the UI thread before MainActivity is called, because
				// screen changes must run there.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty reply makes the tap do nothing, with no message.
						if (records != null && records.size() > 0) {
							// Only the first record is used; any further records are ignored.
							mainActivity.setCourseInfo(course, 1, 0);
							mainActivity.toPlayPage(records.get(0));
						}
					}
				});
			}
		}.start();
	}
}
