package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class StudyPlayerActivityTest extends AppTestBase {

	@Test
	public void videoItemOpensThePlayerWhichShowsItsImageAndHandsTheVideoOn() {
		StudyActivity study = start(StudyActivity.class, new Intent(app, StudyActivity.class).putExtra("type", "2"));
		ListView list = (ListView) study.findViewById(R.id.listview_study);
		waitFor(() -> list.getAdapter().getCount() == 50);
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = waitForStarted(study, StudyPlayerActivity.class);
		StudyPlayerActivity player = start(StudyPlayerActivity.class, intent);
		assertEquals(server.url() + "/page/study/5", shadowOf((WebView) player.findViewById(R.id.webview1)).getLastLoadedUrl());
		ImageView image = (ImageView) player.findViewById(R.id.imageView_Screenshot);
		waitFor(() -> image.getDrawable() != null);
		click(player, R.id.imageView_Play);
		Intent play = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(server.url() + "/files/sample.mp4", play.getDataString());
	}
}
