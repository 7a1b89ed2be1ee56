/*
 * Tests that a video row of the study list opens StudyPlayerActivity. The player loads the item's
 * page, shows a screenshot image, and on play sends a view intent for the mp4 file. When no
 * activity can take that intent, a toast is shown instead.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.xj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StudyPlayerActivityTest extends MainScreenTestBase {

	@Test
	public void videoItemOpensThePlayerWhichShowsItsImageAndHandsTheVideoOn() {
		StudyActivity study = studyList("2");
		waitForRows(R.id.listview_study, 50);
		tapRow(R.id.listview_study, 0);
		StudyPlayerActivity player = start(StudyPlayerActivity.class, waitForStarted(study, StudyPlayerActivity.class));
		assertEquals(server.url() + "/page/study/5", shadowOf((WebView) player.findViewById(R.id.webview1)).getLastLoadedUrl());
		ImageView image = (ImageView) player.findViewById(R.id.imageView_Screenshot);
		// The screenshot loads in the background, so the test polls until a drawable is set.
		waitFor(() -> image.getDrawable() != null);
		click(player, R.id.imageView_Play);
		// The first play must hand the video to another app through ACTION_VIEW with the mp4 type.
		Intent play = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(server.url() + "/files/sample.mp4", play.getDataString());
		shadowOf(app).checkActivities(true); // a phone with no video player
		click(player, R.id.imageView_Play);
		assertEquals("没有可播放视频的应用", ShadowToast.getTextOfLatestToast());
	}
}
