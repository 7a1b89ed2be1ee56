/*
 * Binds each ChannelInfo's name to a one-line row and hands taps to the information fragment by
 * position. The context must be the MainActivity, because the click casts it.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.ChannelInfo;

import java.util.List;

/**
 * Article channel rows of the news tab; a tapped channel lists its articles.
 */
public class ArticleChannelInfoAdapter2 extends ListBaseAdapter<ChannelInfo> {

	public ArticleChannelInfoAdapter2(List<ChannelInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null second line picks the one-line layout.
		View row = textRow(convertView, parent, list.get(position).getChannel_name(), null);
		// The listener is set again on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).getmInformationFragment().clickInfoTypeListView(position);
			}
		});
		return row;
	}
}
