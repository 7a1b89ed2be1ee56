/*
 * Tests the course library tab. It walks down the channel tree to a leaf's course list and back up
 * with the back button, pages through a leaf's courses, and opens a course's channel from its play
 * page. The channel and course lists are separate views, and only one is shown at a time. Paging
 * expects 20 courses on the first page and 6 on the short last page, which ends the list.
 */
package cc.jalnotra.jy365.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cc.jalnotra.jy365.MainScreenTestBase;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.xj.R;

import org.junit.Test;

public class CourseLibraryFragmentTest extends MainScreenTestBase {

	private static final int CHANNELS = R.id.courselibaraychannel_listview, COURSES = R.id.courseinfoList_listview;

	private String channel(int i) {
		return ((ChannelInfo) list(CHANNELS).getAdapter().getItem(i)).getChannel_name();
	}

	@Test
	public void channelsWalkDownAndBackUp() {
		login("13800000001", "123456");
		open(R.id.courselibrarylayout);
		waitForRows(CHANNELS, 4);
		// A tap on a channel that has children replaces the list with those children, so row 0
		// names the next level down.
		tapRow(CHANNELS, 0);
		assertEquals("马克思主义理论", channel(0));
		tapRow(CHANNELS, 0);
		assertEquals("经典著作", channel(0));
		tapRow(CHANNELS, 0);
		// The third tap reaches a leaf, whose courses replace the channel list.
		waitForRows(COURSES, 4);
		assertFalse(list(CHANNELS).isShown());
		click(main, R.id.courselibaraybackhome_bt);
		assertTrue(list(CHANNELS).isShown());
		assertFalse(list(COURSES).isShown());
		assertEquals("经典著作", channel(0));
		click(main, R.id.courselibaraybackhome_bt);
		assertEquals("马克思主义理论", channel(0));
		click(main, R.id.courselibaraybackhome_bt);
		// At the top level the four root channels return and the back button is hidden.
		assertEquals(4, list(CHANNELS).getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.courselibaraybackhome_bt).getVisibility());
	}

	@Test
	public void leafChannelPagesUntilAShortPageAndOpensACourse() {
		login("13800000001", "123456");
		open(R.id.courselibrarylayout);
		waitForRows(CHANNELS, 4);
		tapRow(CHANNELS, 2);
		waitForRows(COURSES, 20);
		scrollToEnd(COURSES);
		// The second page holds 6 courses, fewer than 20, so it is the last one.
		waitForRows(COURSES, 26);
		tapRow(COURSES, 25);
		waitForPlayPage("综合素养读本(无视频)");
		open(R.id.courselibrarylayout);
		// Reopening the library tab hides the play page and keeps the course list shown.
		assertEquals(View.GONE, main.findViewById(R.id.playcourselayout).getVisibility());
		assertTrue(list(COURSES).isShown());
	}

	@Test
	public void aPageAskedOfflineIsAskedAgainOnline() {
		login("13800000001", "123456");
		open(R.id.courselibrarylayout);
		waitForRows(CHANNELS, 4);
		tapRow(CHANNELS, 2);
		waitForRows(COURSES, 20);
		Runnable online = goOffline();
		// A page asked for while offline is not counted as loaded, so scrolling again once online
		// fetches it.
		scrollToEnd(COURSES);
		online.run();
		scrollToEnd(COURSES);
		waitForRows(COURSES, 26);
	}

	@Test
	public void aPageOfTheChannelLeftDoesNotJoinTheNextChannel() {
		login("13800000001", "123456");
		open(R.id.courselibrarylayout);
		waitForRows(CHANNELS, 4);
		tapRow(CHANNELS, 3);
		waitForRows(COURSES, 20);
		// The next page of channel 3 is still requested when the user leaves, and it must not be
		// added to channel 2's list, which has to end at 26.
		scrollToEnd(COURSES);
		click(main, R.id.courselibaraybackhome_bt);
		tapRow(CHANNELS, 2);
		waitForRows(COURSES, 20);
		scrollToEnd(COURSES);
		waitForRows(COURSES, 26);
	}

	@Test
	public void contentsOfACourseListItsChannelAmongAllItsSiblings() {
		login("13800000001", "123456");
		waitForRows(R.id.newcourse_listview, 5);
		tapItem(R.id.newcourse_listview, 0);
		waitForPlayPage(((CourseInfo) list(R.id.newcourse_listview).getAdapter().getItem(0)).getCourse_Name());
		click(main, R.id.contents_bt);
		// Idles the main looper so the tab switch started by contents has run before the channel
		// rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		waitForRows(CHANNELS, 4);
		// The course's channel is listed among its siblings, with 最新课程 as the fourth root row.
		assertEquals("最新课程", channel(3));
	}
}
