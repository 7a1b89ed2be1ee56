/*
 * Gives subclasses a shared list and context and two row builders, so each adapter only writes
 * getView. textRow uses Android's stock one-line or two-line layouts, and progressRow uses the
 * app's progressitem layout. Recycled rows are reused as they are and only their text is set
 * again.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.jalnotra.xj.R;

import java.util.List;

/**
 * What the app's list adapters share: the rows' data and the screen they are shown on.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	/**
	 * Subclasses read this directly; it must not be null, because getCount calls size on it.
	 */
	protected List<T> list;
	protected Context context;

	public ListBaseAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when the list changes.
		return position;
	}

	/** A plain row with a title and, when text2 is not null, a second line. */
	protected View textRow(View convertView, ViewGroup parent, String text1, String text2) {
		// The layout is picked only when a new row is inflated. Within one list, text2 must be
		// either always null or never null, because a recycled one-line row has no text2 view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(text2 == null
					? android.R.layout.simple_list_item_1
					: android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text1);
		if (text2 != null) {
			((TextView) convertView.findViewById(android.R.id.text2)).setText(text2);
		}
		return convertView;
	}

	/** A row with a title, a progress bar and its percent. */
	protected View progressRow(View convertView, ViewGroup parent, String title, int percent) {
		// Inflated once per row and reused on recycling; only the three views are set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.progressitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_title_tv)).setText(title);
		((ProgressBar) convertView.findViewById(R.id.item_progress))
				.setProgress(percent);
		((TextView) convertView.findViewById(R.id.item_percent_tv))
				.setText(percent + "%");
		// The percent is shown as given, so 42 sets the bar to 42 and the label to "42%".
		return convertView;
	}
}
