/*
 * Shows a second paged course list, fetched through GetCourseInfoList2, and opens the play page
 * for a tapped course. Once the activity exists, initView fetches page 1 and adds a scroll
 * listener that asks for the next page when the last row becomes visible. GetCourseInfoListThread2
 * raises isAdding in its constructor and, back on the main thread, clears it, appends the page and
 * sets nodata after a short page; the listener reads both flags before starting another request. A
 * row tap runs getCourseInfoThreads, which fetches the user's record for that course and passes
 * the first one to MainActivity.toPlayPage.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourseAdapter;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList2;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

public class MoreNewCourseFragment2 extends Fragment {

	private ListView mNewCourseListView;
	private CourseAdapter mCourseAdapter;
	private UserAllInfoApplication userAllInfoApplication;

	/**
	 * Holds the last page requested; fillData asks for page 1 directly and each scroll request
	 * increments this first, so the next one is page 2.
	 */
	private int currentPage = 1;
	private int pageCount = 20;
	private String userid = "";
	/**
	 * Raised while a page thread is pending so the scroll listener does not start a second
	 * request.
	 */
	private boolean isAdding;
	/**
	 * Becomes true after a null or short page and stays true, ending paging for this fragment.
	 */
	private boolean nodata;
	private int type = 1;
	/**
	 * Shared with the adapter; changed only on the main thread by the page thread's posted
	 * runnable.
	 */
	private List<CourseInfo> mRecommendCourseInfoList;

	private List<UserCourseInfo> UserCourseInfoList;
	private Dialog dialog;
	private Dialog loadingDialog;
	private ImageView morebackIv;
	private Button back;


	public MoreNewCourseFragment2() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.more_newcourse,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView finds its views through the activity, so it must run only after the activity's
		// layout, including this fragment's, is in place.
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (NetworkStatus.getNetWorkStatus(getActivity()) < 0) {
		}
	}

	/**
	 * With no network at start, a toast is the only result: no page is fetched and no adapter is
	 * set, while both listeners are still registered.
	 */
	private void initView() {
		userAllInfoApplication = (UserAllInfoApplication) getActivity()
				.getApplication();
		mNewCourseListView = (ListView) getActivity().findViewById(
				R.id.newcourse_listview2);
		mRecommendCourseInfoList = new ArrayList<CourseInfo>();
		UserCourseInfoList = new ArrayList<UserCourseInfo>();
		if (NetworkStatus.getNetWorkStatus(this.getActivity()) > 0) {
			// The first page's result is posted to the main thread, so it runs only after initView
			// finishes and mCourseAdapter has been assigned.
			fillData();
			mCourseAdapter = new CourseAdapter(mRecommendCourseInfoList,
					getActivity());
			mNewCourseListView.setAdapter(mCourseAdapter);
			mNewCourseListView.setCacheColorHint(Color.TRANSPARENT);
			mNewCourseListView.setClickable(true);
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
		mNewCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
					// The position indexes mRecommendCourseInfoList, the list the adapter
					// displays.
					new getCourseInfoThreads(
							mRecommendCourseInfoList.get(arg2)
									.getCourse_Number()).start();
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.no_network), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		mNewCourseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& firstVisibleItem > 0 && visibleItemCount > 0
						&& totalItemCount > 0) {
					// Needs firstVisibleItem > 0, so a short list that fits on screen never pages.
					// Example: 30 rows with rows 24 to 29 visible gives 24 + 6 == 30, so page 2 is
					// fetched.
					if (!isAdding && !nodata) {
						if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
							currentPage++;
							// 30 is also the size the thread compares the returned page against
							// when deciding nodata.
							new GetCourseInfoListThread2(30, currentPage)
									.start();
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.no_network),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	private void fillData() {
		new GetCourseInfoListThread2(30, 1).start();
	}

	/**
	 * Loads one page in the background and appends it on the main thread. A null, empty or short
	 * page ends the paging, and the adapter is only notified when the list has rows.
	 */
	class GetCourseInfoListThread2 extends Thread {
		/**
		 * Built in the constructor on the main thread, so its posts return to the main thread.
		 */
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;

		public GetCourseInfoListThread2(int PageCount, int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			// Raised before start() on the caller's thread, so any scroll event after this sees a
			// request in flight.
			isAdding = true;
		}

		@Override
		public void run() {
			// connect() blocks this worker thread; the final local carries the result into the
			// runnable.
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList2(
					PageCount, Page, "").connect();

			handler.post(new Runnable() {
				@Override
				public void run() {
					isAdding = false;
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mRecommendCourseInfoList.addAll(lCourseInfoList);
					}
					// Example: asking for 30 and getting 30 keeps paging on; getting 7 appends
					// those 7 and stops it.
					if (lCourseInfoList == null || lCourseInfoList.size() < PageCount) {
						nodata = true;
					}
					if (mRecommendCourseInfoList != null
							&& mRecommendCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Fetches the signed-in user's records for one course number, with the mail read through
	 * LightDBHelper, and opens the play page for the first record.
	 */
	class getCourseInfoThreads extends Thread {

		private Handler handler = new Handler();
		private String courseNumber;

		public getCourseInfoThreads(String courseNumber) {
			this.courseNumber = courseNumber;
		}

		@Override
		public void run() {
			// Writes the course number to standard output.
			System.out.println("courseNumber:" + courseNumber);
			List<UserCourseInfo> userCourseInfos = new GetUserCosureInfo(
					LightDBHelper.getUserMail(userAllInfoApplication),
					courseNumber).connect();
			// The list is emptied, then filled by a non-empty result.
			UserCourseInfoList.clear();
			if (userCourseInfos != null && userCourseInfos.size() > 0) {
				UserCourseInfoList.addAll(userCourseInfos);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The activity may be gone by the time the request returns, so it is checked
					// before the cast to MainActivity.
					if (UserCourseInfoList != null
							&& UserCourseInfoList.size() > 0 && getActivity() != null) {
						((MainActivity) getActivity())
								.toPlayPage(UserCourseInfoList.get(0));
					}
				}
			});
		}
	}
}
