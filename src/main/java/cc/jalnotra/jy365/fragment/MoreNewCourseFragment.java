/*
 * Shows a paged list of courses in a ListView and opens the play page for a tapped course.
 * initView runs after the host activity exists. It loads the first page through
 * GetCourseInfoListThread and adds a scroll listener that requests the next page once the last row
 * is on screen. Each page thread raises isAdding when it is built, then clears it, appends rows
 * and may set nodata on the main thread, so the listener starts no new page while one is in flight
 * and stops after a short page. A tap starts getCourseInfoThreads, which fetches the user's record
 * for that course and hands the first one to MainActivity.toPlayPage.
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
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

public class MoreNewCourseFragment extends Fragment {
	
	private ListView mNewCourseListView;
	private CourseAdapter mCourseAdapter;
	private UserAllInfoApplication userAllInfoApplication;
	
	/**
	 * Page number of the latest request, starting at 1; each scroll-triggered request increments
	 * it first, so the second request asks for page 2.
	 */
	private int currentPage = 1;
	private int pageCount = 20;
	private String userid = "";
	/**
	 * True from the moment a page thread is constructed until its result is posted back; the
	 * scroll listener checks it to avoid overlapping page requests.
	 */
	private boolean isAdding;
	/**
	 * Set once a page comes back null or shorter than requested and never reset, so paging stays
	 * off for the rest of this fragment's life.
	 */
	private boolean nodata;
	private int type = 1;
	/**
	 * Backing list shared with the adapter; rows are appended only by the posted runnable on the
	 * main thread, and item-click positions index into it.
	 */
	private List<CourseInfo> mCourseInfoList1;

	
	/**
	 * Filled by getCourseInfoThreads; here it is cleared and filled on the worker thread and then
	 * read on the main thread.
	 */
	private List<UserCourseInfo> UserCourseInfoList;
	private Dialog dialog;
	private Dialog loadingDialog;
	private ImageView morebackIv;
	private Button back;
	

	public MoreNewCourseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.more_newcourse, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found through getActivity().findViewById, so initView needs the activity's
		// view hierarchy, including this fragment's layout, to exist already.
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(NetworkStatus.getNetWorkStatus(getActivity()) < 0){
		}
	}
	
	/**
	 * Without a network at start, only a toast is shown: no page is requested and the list gets no
	 * adapter, though both listeners are still attached.
	 */
	private void initView() {
		userAllInfoApplication = (UserAllInfoApplication) getActivity().getApplication();
		mNewCourseListView = (ListView) getActivity().findViewById(
				R.id.newcourse_listview2);
		mCourseInfoList1 = new ArrayList<CourseInfo>();
		UserCourseInfoList = new ArrayList<UserCourseInfo>();
		if (NetworkStatus.getNetWorkStatus(this.getActivity()) > 0) {
			// The thread starts before the adapter exists, but its result is posted to this main
			// thread, so the runnable cannot run until initView returns and mCourseAdapter is set.
			fillData();
			mCourseAdapter = new CourseAdapter(mCourseInfoList1,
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
					// The click position is used directly as an index into mCourseInfoList1, the
					// list the adapter shows.
					new getCourseInfoThreads(mCourseInfoList1
							.get(arg2).getCourse_Number()).start();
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
					// firstVisibleItem > 0 means a list whose rows all fit on screen never asks
					// for more. Example: 30 rows with rows 22 to 29 visible gives 22 + 8 == 30, so
					// currentPage goes from 1 to 2 and page 2 is fetched.
					if (!isAdding && !nodata) {
						if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
							currentPage++;
							// The second argument, 30, is the page size that the thread later
							// compares against to decide nodata.
							new GetCourseInfoListThread(224, 30, currentPage,
									"").start();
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
		new GetCourseInfoListThread(224, 30, currentPage,
				"").start();
	}
	/**
	 * Fetches one page off the main thread and appends it to mCourseInfoList1 on the main thread.
	 * A null, empty or short page adds what it has and ends the paging.
	 */
	class GetCourseInfoListThread extends Thread {
		/**
		 * Created in the constructor, which runs on the main thread here, so posted runnables run
		 * on the main thread.
		 */
		private Handler handler = new Handler();
		private int channelId;
		private int PageCount;
		private int Page;
		private String Keyword;

		public GetCourseInfoListThread(int channelId, int PageCount, int Page, String Keyword) {
			this.channelId = channelId;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
			// Set on the caller's thread before start(), so the flag is already true when the
			// scroll listener fires again.
			isAdding = true;
		}

		@Override
		public void run() {
			// connect() blocks this worker thread; the result is final so the posted runnable can
			// read it.
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(channelId, PageCount, Page,
					Keyword, "").connect();

			handler.post(new Runnable() {
				@Override
				public void run() {
					isAdding = false;
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList1.addAll(lCourseInfoList);
					}
					// Example: 30 rows requested and 12 returned appends all 12 and sets nodata,
					// so no further page is requested.
					if (lCourseInfoList == null || lCourseInfoList.size() < PageCount) {
						nodata = true;
					}
					// The adapter is not notified while the list is still empty.
					if(mCourseInfoList1 != null && mCourseInfoList1.size() > 0){
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	/**
	 * Looks up the signed-in user's records for one course number, using the mail stored through
	 * LightDBHelper, and opens the play page with the first record.
	 */
	class getCourseInfoThreads extends Thread {
		
		private Handler handler = new Handler();
		private String courseNumber;

		public getCourseInfoThreads(String courseNumber) {
			this.courseNumber = courseNumber;
		}

		@Override
		public void run() {
			System.out.println("courseNumber:"+courseNumber);
			List<UserCourseInfo>  userCourseInfos= new GetUserCosureInfo(LightDBHelper.getUserMail(userAllInfoApplication),courseNumber).connect();
			// A null or empty result leaves the list empty, so no play page opens.
			UserCourseInfoList.clear();
			if (userCourseInfos != null && userCourseInfos.size() > 0) {
				UserCourseInfoList.addAll(userCourseInfos);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// getActivity() can be null if the fragment was detached while the request
					// ran; the cast requires the host to be MainActivity.
					if(UserCourseInfoList != null && UserCourseInfoList.size() > 0 && getActivity() != null){
						((MainActivity) getActivity()).toPlayPage(UserCourseInfoList.get(0));
					}
				}
			});
		}
	}
	
}
