/*
 * Shows a paged list of courses and opens a course's play page when a row is tapped. The channel
 * name from MainActivity picks the request: one title uses GetNewCourseInfoList, any other uses
 * GetCourseInfoList2. Worker threads fetch pages off the main thread and post results through
 * Handlers made on the main thread, where they append to mCourseInfoList and refresh the adapter.
 * Reaching the bottom loads the next page, while isAdding and nodata stop overlapping loads and
 * any loading after a short page.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourseAdapter;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList2;
import cc.jalnotra.jy365.appinterface.GetNewCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

public class NewMoreCourseFramgent extends Fragment {

	private ListView morecourse_listview;
	private CourseAdapter mCourseAdapter;
	private List<CourseInfo> mCourseInfoList;
	/**
	 * Channel name from MainActivity; it decides which loader classes run on the first load and on
	 * each scroll load.
	 */
	private String str;
	/**
	 * Last page requested, starting at 1 and raised by one before each scroll load.
	 */
	private int currentPage = 1;
	/**
	 * True from the moment a scroll loader is built until its result is posted back, which blocks
	 * a second scroll load meanwhile.
	 */
	private boolean isAdding;
	/**
	 * Set once a page comes back with fewer than 20 items or with none, including a failed
	 * request; after that, scrolling loads nothing more.
	 */
	private boolean nodata;
      /**
       * Filled on a worker thread in getCourseInfoThreads and read in the runnable it posts.
       */
      List<UserCourseInfo> UserCourseInfoList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newmorecoursefragment, container,
				false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initview must run first, because initdata sets the adapter and listeners on the list
		// view it finds.
		initview();
		initdata();
	}

	private void initview() {
		morecourse_listview = (ListView) getActivity().findViewById(
				R.id.morecourse_listview);
	}

	private void initdata() {
		str = ((MainActivity) getActivity()).getChannel();
		if(str.equals("最新课程"))
		{
			// The first page is requested before the list and adapter exist, yet this still works.
			// The result is posted to the main thread, and it cannot run until initdata returns.
			new GetCourseInfoListThread(224,20,1,"").start();
		}else{
			new GetCourseInfoListThread2(20, 1) .start();
		}
		UserCourseInfoList= new ArrayList<UserCourseInfo>();
		mCourseInfoList = new ArrayList<CourseInfo>();
		mCourseAdapter = new CourseAdapter(mCourseInfoList, getActivity());
		morecourse_listview.setAdapter(mCourseAdapter);
		morecourse_listview.setCacheColorHint(Color.TRANSPARENT);
		morecourse_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(NetworkStatus.getNetWorkStatus(getActivity())>0){
					// The tapped position indexes mCourseInfoList directly, since the adapter was
					// built on that same list.
					new getCourseInfoThreads(mCourseInfoList.get(arg2).getCourse_Number()).start();
				}else{
					Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
			}
		});
		morecourse_listview.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible: with 20 rows, a first visible row of 12 and
				// 8 visible rows, 12 + 8 = 20. The check firstVisibleItem > 0 keeps a list that
				// fits on one screen from loading more.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& firstVisibleItem > 0 && visibleItemCount > 0
						&& totalItemCount > 0 && !isAdding && !nodata) {
					if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
						// Raised before the thread starts, so the first scroll load asks for page
						// 2.
						currentPage++;
						if(str.equals("最新课程"))
						{
							new AddGetCourseInfoListThread(224,20,currentPage,"").start();
						}else{
							new AddGetCourseInfoListThread2(20, currentPage) .start();
						}
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.no_network),
								Toast.LENGTH_SHORT).show();
					}
				}
			}});
	}

	class getCourseInfoThreads extends Thread {
		private Handler handler = new Handler();
		private String courseNumber;

		public getCourseInfoThreads(String courseNumber) {
			this.courseNumber = courseNumber;
		}

		@Override
		public void run() {
			System.out.println("courseNumber:" + courseNumber);
			List<UserCourseInfo> userCourseInfos = new GetUserCosureInfo(
					LightDBHelper.getUserMail(morecourse_listview.getContext()), courseNumber).connect();
			// Clearing first means a lookup that returns nothing leaves the list empty, so the
			// posted check opens no earlier course.
			UserCourseInfoList.clear();
			if (userCourseInfos != null && userCourseInfos.size() > 0) {
				UserCourseInfoList.addAll(userCourseInfos);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The null check skips navigation if the fragment has been detached by the
					// time this runs.
					if (UserCourseInfoList != null
							&& UserCourseInfoList.size() > 0 && getActivity() != null) {
						((MainActivity) getActivity()).toPlayPage(UserCourseInfoList.get(0));
					}
				}
			});
		}
	}

	/**
	 * Loads the first page for the newest-course channel. Its Handler is made when the thread
	 * object is built on the main thread, so results are applied there.
	 */
	class GetCourseInfoListThread extends Thread {
		private Handler handler = new Handler();
		private int channelId;
		private int PageCount;
		private int Page;
		private String Keyword;

		public GetCourseInfoListThread(int channelId, int PageCount,
				int Page, String Keyword) {
			this.channelId = channelId;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
		}

		@Override
		public void run() {
			// Sent with an empty user id.
			final List<CourseInfo> lCourseInfoList = new GetNewCourseInfoList(PageCount, Page, "").connect();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Cleared on the main thread, where the new items go into the list, allowing the
					// next scroll to load again.
					isAdding = false;
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						// A short page marks the end: if 13 items arrive, they are appended and
						// nodata stops further loads. 20 matches the page size used to start these
						// threads.
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	
	/**
	 * Scroll loader for the newest-course channel. It sets isAdding in its constructor, which runs
	 * on the main thread inside onScroll, so the flag is already set before the next scroll event.
	 */
	class AddGetCourseInfoListThread extends Thread {
		private Handler handler = new Handler();
		private int channelId;
		private int PageCount;
		private int Page;
		private String Keyword;

		public AddGetCourseInfoListThread(int channelId, int PageCount,
				int Page, String Keyword) {
			this.channelId = channelId;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
			isAdding = true;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetNewCourseInfoList(
					PageCount, Page, "").connect();
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Cleared on the main thread so the next bottom-of-list scroll can start
					// another load.
					isAdding = false;
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}

					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	@Override
	public void onDestroy() {
		// Empties the list the adapter shows when the fragment is destroyed.
		mCourseInfoList.clear();
		super.onDestroy();
	}
	
	/**
	 * First-page loader for every channel other than the newest-course one, using
	 * GetCourseInfoList2 with the same 20-item end rule.
	 */
	class GetCourseInfoListThread2 extends Thread {
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;

		public GetCourseInfoListThread2(int PageCount,
				int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList2(PageCount, 
					Page, "").connect();
			handler.post(new Runnable() {

				@Override
				public void run() {
					isAdding = false;
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}

					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	/**
	 * Scroll loader paired with GetCourseInfoList2. Like the other scroll loader, it sets isAdding
	 * on the main thread when built and clears it when the result is posted.
	 */
	class AddGetCourseInfoListThread2 extends Thread {
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;

		public AddGetCourseInfoListThread2(int PageCount,
				int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			isAdding = true;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList2(
					PageCount, Page, "").connect();
			handler.post(new Runnable() {

				@Override
				public void run() {
					isAdding = false;
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}

					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
