/*
 * Builds two-line course rows from CourseInfo and sets no click listener, so subclasses or the
 * list add one.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.data.CourseInfo;

import java.util.List;

/**
 * Course rows: the name, the teacher and the credit. The screens showing them handle the taps.
 */
public class CourseAdapter extends ListBaseAdapter<CourseInfo> {

	public CourseAdapter(List<CourseInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseInfo course = list.get(position);
		// The second line joins the labelled teacher and credit; a teacher "A" with credit "2"
		// gives "讲师：A  学分：2".
		return textRow(convertView, parent, course.getCourse_Name(),
				"讲师：" + course.getTeachername() + "  学分：" + course.getCourse_Credit());
	}
}
