/*
 * Shows each channel's name as a one-line row, and on a tap passes the ChannelInfo and its
 * position to the course-library fragment. The context must be the MainActivity.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.ChannelInfo;

import java.util.List;

/**
 * Channel rows of the course library; a tapped channel opens in the course library.
 */
public class CourseChannelInfoAdapter extends ListBaseAdapter<ChannelInfo> {

	public CourseChannelInfoAdapter(List<ChannelInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null second line picks the one-line layout.
		View row = textRow(convertView, parent, list.get(position).getChannel_name(), null);
		// The listener is set again on every bind, so a recycled row passes the channel now at its
		// position.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).getmCourseLibraryFragment()
						.clickFirstCourseChannelListView(list.get(position), position);
			}
		});
		return row;
	}
}
