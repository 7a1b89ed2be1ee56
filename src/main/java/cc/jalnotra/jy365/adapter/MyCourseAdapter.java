/*
 * Shows each of the user's courses with its progress, rounded from the server's decimal string.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.data.UserCourseInfo;

import java.util.List;

/**
 * The user's course rows with the progress reached.
 */
public class MyCourseAdapter extends ListBaseAdapter<UserCourseInfo> {

	public MyCourseAdapter(List<UserCourseInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserCourseInfo course = list.get(position);
		// Adding 0.5 and casting rounds to the nearest whole number: "37.6" gives 38 and "37.4"
		// gives 37. A progress that is not a number throws.
		return progressRow(convertView, parent, course.getCourseName(),
				(int) (Float.parseFloat(course.getCurrentProgress()) + 0.5));
	}
}
