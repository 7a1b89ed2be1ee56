/*
 * Opens the information tab, lists the third channel's articles and gets a second page by
 * scrolling to the end. It then opens the 25th article in Html2Activity with its ArticleContent as
 * url, and checks that the back button shows the channels again.
 */
package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class InformationFragmentTest extends MainScreenTestBase {

	private static final int CHANNELS = R.id.infotype_listview, ARTICLES = R.id.infodetail_listview;

	@Test
	public void channelListsItsArticlesPageByPageAndOpensOne() {
		login("13800000001", "123456");
		open(R.id.informationlayout);
		assertEquals(3, list(CHANNELS).getAdapter().getCount());
		tapRow(CHANNELS, 2);
		// A page holds 20 rows and reaching the end fetches the next, so 25 rows means the second
		// page brought 5.
		waitForRows(ARTICLES, 20);
		scrollToEnd(ARTICLES);
		waitForRows(ARTICLES, 25);
		ArticleInfo last = (ArticleInfo) list(ARTICLES).getAdapter().getItem(24);
		tapRow(ARTICLES, 24);
		Intent page = waitForStarted(main, Html2Activity.class);
		assertEquals(last.getArticleContent(), page.getStringExtra("url"));
		click(main, R.id.infobackhomne_bt);
		assertTrue(list(CHANNELS).isShown());
		assertFalse(list(ARTICLES).isShown());
	}
}
