/*
 * Switches between two row styles with fromType and two click targets with typeId. Both are set by
 * the screen before the list shows. The home style inflates studyitem and loads the image with
 * GlideOptions; any other style uses a one-line text row.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.activity.StudyPlayerActivity;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.util.GlideOptions;
import cc.jalnotra.xj.R;

import java.util.List;

/**
 * Daily-study items: image cells on the home tab ("home"), title rows in the study list ("info").
 * The type id is the tab shown: "1" image, "2" video, "3" history. A tapped video item opens in
 * the study player, any other as a page.
 */
public class StudyAdapter extends ListBaseAdapter<StudyInfo> {

	/**
	 * Defaults to text rows unless set to "home".
	 */
	private String fromType = "info";
	/**
	 * Null until set; a null type id makes every tap open a page.
	 */
	private String typeId;

	public StudyAdapter(List<StudyInfo> list, Context context) {
		super(list, context);
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StudyInfo study = list.get(position);
		View view;
		// Only exactly "home" picks the image cells; any other value gives text rows.
		if (fromType.equals("home")) {
			view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
					R.layout.studyitem, parent, false);
			((TextView) view.findViewById(R.id.study_title_tv)).setText(study.getArticleTitle());
			// The image is loaded from the item's ArticleImg address on every bind, so a recycled
			// cell gets the new picture.
			GlideOptions.displayByUrl(context, study.getArticleImg(),
					(ImageView) view.findViewById(R.id.study_iv));
		} else {
			view = textRow(convertView, parent, study.getArticleTitle(), null);
		}
		// typeId is read when the row is tapped, not when it is bound, so a later setTypeId
		// changes what rows already on screen open.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Comparing from the literal also covers a null typeId.
				if ("2".equals(typeId)) {
					intent = new Intent(context, StudyPlayerActivity.class);
					// The study player gets the content, the video and the image as three separate
					// extras.
					intent.putExtra("html", study.getArticleContent());
					intent.putExtra("video", study.getArticleVideo());
					intent.putExtra("image", study.getArticleImg());
				} else {
					intent = new Intent(context, Html2Activity.class);
					// The item's content is the address Html2Activity loads.
					intent.putExtra("url", study.getArticleContent());
				}
				context.startActivity(intent);
			}
		});
		return view;
	}
}
