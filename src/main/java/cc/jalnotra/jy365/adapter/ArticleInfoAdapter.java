/*
 * Shows each article's title and date as a two-line row, and opens its content address in
 * Html2Activity on a tap. The page is loaded from the ArticleContent field, not from the row's
 * text.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.data.ArticleInfo;

import java.util.List;

/**
 * Article rows (title and date); a tapped article opens its page.
 */
public class ArticleInfoAdapter extends ListBaseAdapter<ArticleInfo> {

	public ArticleInfoAdapter(List<ArticleInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArticleInfo article = list.get(position);
		// A non-null date picks the two-line layout.
		View row = textRow(convertView, parent, article.getArticleTitle(),
				article.getArticleDate());
		// Set on every bind, so a recycled row opens the article now at its position.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Html2Activity.class);
				// ArticleContent is the page address that Html2Activity loads.
				intent.putExtra("url", list.get(position).getArticleContent());
				context.startActivity(intent);
			}
		});
		return row;
	}
}
