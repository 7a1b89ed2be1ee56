/*
 * Shows a mixed list of CourseInfo and UserCourseInfo as progress rows. The percent comes from
 * FileHelper by course number each time a row binds, so calling notifyDataSetChanged refreshes it.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.util.FileHelper;

import java.util.List;

/**
 * Rows of the course videos being or done downloading (CourseInfo or UserCourseInfo), with how
 * far each got.
 */
public class CourseDownloadAdapter extends ListBaseAdapter<Object> {

	public CourseDownloadAdapter(List<Object> list, Context context) {
		super(list, context);
	}

	/** Shows the list; call it on the UI thread. */
	public void setList(List<Object> list) {
		// The caller's list is kept by reference and shown from then on.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = list.get(position);
		String name;
		String number;
		// Any item that is not a CourseInfo is cast to UserCourseInfo, so the list must hold only
		// these two types.
		if (item instanceof CourseInfo) {
			name = ((CourseInfo) item).getCourse_Name();
			number = ((CourseInfo) item).getCourse_Number();
		} else {
			name = ((UserCourseInfo) item).getCourseName();
			number = ((UserCourseInfo) item).getCourseNumber();
		}
		// The progress is looked up on every bind, not stored in the item.
		return progressRow(convertView, parent, name, FileHelper.getProgress(number));
	}
}
