/*
 * Tests that MyPagerAdapter shows each image as a page of a ViewPager. pages measures and lays out
 * the pager at 480 by 480 so it creates its page views. It then collects the drawable resource
 * each child's first ImageView was created from.
 */
package cc.jalnotra.jy365.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.jalnotra.xj.R;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPagerAdapterTest {

	private static Set<Integer> pages(ViewPager pager) {
		int spec = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		pager.measure(spec, spec);
		pager.layout(0, 0, 480, 480);
		// A sorted set makes the comparison independent of child order.
		Set<Integer> shown = new TreeSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView image = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			shown.add(shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		return shown;
	}

	@Test
	public void imagesArePagesOfTheViewPager() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		Integer[] images = {R.drawable.homeselected, R.drawable.infoselected, R.drawable.moreselected};
		pager.setAdapter(new MyPagerAdapter(480, images, activity, pager));
		// At the first item the pager holds pages 0 and 1 only, because it keeps one page on each
		// side of the current one.
		assertEquals(new TreeSet<>(List.of(images[0], images[1])), pages(pager));
		pager.setCurrentItem(2, false);
		// Jumping to the last item keeps pages 1 and 2 and drops page 0.
		assertEquals(new TreeSet<>(List.of(images[1], images[2])), pages(pager));
	}
}
