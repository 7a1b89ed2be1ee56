/*
 * Builds the home screen: two course lists, three tabs of study items shown in one grid, and links
 * to other screens. initdata runs from onActivityCreated, finds every view through the activity,
 * gives each adapter a list it keeps, and starts the first loads when the network is up. Each load
 * is a Thread subclass whose Handler is created with the object on the UI thread. Its run method
 * fetches off that thread, then posts the result back, where the shared list is changed in place
 * and its adapter notified. Tab items are cached per tab, and only the newest tab thread may
 * change the grid.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.StudyActivity;
import cc.jalnotra.jy365.adapter.CourseAdapter;
import cc.jalnotra.jy365.adapter.StudyAdapter;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList2;
import cc.jalnotra.jy365.appinterface.GetStudyInfoList;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
	private RelativeLayout messagephotoid, messagephotoid2;
	private GridView gridview_video;
	private TextView textView_history, textView_historyTxt, textView_video,
			textView_image;
	private RelativeLayout layout_study_more;
	private ListView mNewCourseListView, mRecommendCourseListView;
	private CourseAdapter mCourseAdapter, mRecommendCourseAdapter;
	/**
	 * Each list is handed to its adapter once and then changed in place, never replaced, so
	 * notifyDataSetChanged is enough to refresh its ListView.
	 */
	private List<CourseInfo> mCourseInfoList, mRecommendCourseInfoList;

	private StudyAdapter studyAdapter;
	/**
	 * listStudy is the grid adapter's own list. listImage, listVideo and listHistory cache the
	 * items fetched for tab types "1", "2" and "3", and also serve as the locks that keep each tab
	 * to one fetch at a time.
	 */
	private List<StudyInfo> listStudy, listImage, listVideo, listHistory;
	PathInfoDao pathInfoDao;
	/**
	 * Filled by getCourseInfoThreads with the user's records for a tapped course; only its first
	 * entry is used.
	 */
	List<UserCourseInfo> UserCourseInfoList;
	/**
	 * Example: tap the video tab, then the image tab. If the video result arrives last it is
	 * dropped, because studyThread already points to the image thread.
	 */
	private Thread studyThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.homefragment, container, false);
	}

	/**
	 * Every view is looked up through getActivity(), so this must run after onCreateView has
	 * inflated the layout, which is why it is called from onActivityCreated.
	 */
	private void initdata() {
		messagephotoid = (RelativeLayout) getActivity().findViewById(
				R.id.messagephotoid);
		messagephotoid2 = (RelativeLayout) getActivity().findViewById(
				R.id.messrecommendid2);
		UserCourseInfoList = new ArrayList<UserCourseInfo>();
		layout_study_more = (RelativeLayout) getActivity().findViewById(
				R.id.layout_study_more);
		textView_history = (TextView) getActivity().findViewById(
				R.id.textView_history);
		textView_video = (TextView) getActivity().findViewById(
				R.id.textView_video);
		textView_image = (TextView) getActivity().findViewById(
				R.id.textView_image);
		mNewCourseListView = (ListView) getActivity().findViewById(
				R.id.newcourse_listview);
		mRecommendCourseListView = (ListView) getActivity().findViewById(
				R.id.recommendcourse_listview);
		textView_historyTxt = (TextView) getActivity().findViewById(
				R.id.textView_historyTxt);
		gridview_video = (GridView) getActivity().findViewById(
				R.id.gridview_video);

		mCourseInfoList = new ArrayList<CourseInfo>();
		mCourseAdapter = new CourseAdapter(mCourseInfoList, getActivity());
		mNewCourseListView.setAdapter(mCourseAdapter);
		mNewCourseListView.setCacheColorHint(Color.TRANSPARENT);

		mNewCourseListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// arg2 indexes mCourseInfoList directly because that list is the adapter's
						// data. The course is then looked up and opened in the background by
						// getCourseInfoThreads.
						if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {

							new getCourseInfoThreads(mCourseInfoList.get(arg2)
									.getCourse_Number()).start();

						} else {
							Toast.makeText(getActivity(),
									getString(R.string.no_network),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		mRecommendCourseInfoList = new ArrayList<CourseInfo>();
		mRecommendCourseAdapter = new CourseAdapter(
				mRecommendCourseInfoList, getActivity());
		mRecommendCourseListView.setAdapter(mRecommendCourseAdapter);
		mRecommendCourseListView.setCacheColorHint(Color.TRANSPARENT);

		mRecommendCourseListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Same as the new-course list, but indexing mRecommendCourseInfoList.
						if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {

							new getCourseInfoThreads(
									mRecommendCourseInfoList.get(arg2)
											.getCourse_Number()).start();

						} else {
							Toast.makeText(getActivity(),
									getString(R.string.no_network),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		// One listener serves all three tabs. It first resets every tab to the unselected color,
		// then highlights the tapped one and starts a fetch of 6 items from page 0 for that tab's
		// type.
		tabOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView_history.setTextColor(getResources().getColor(
						R.color.homeLayout_fontColor2));
				textView_image.setTextColor(getResources().getColor(
						R.color.homeLayout_fontColor2));
				textView_video.setTextColor(getResources().getColor(
						R.color.homeLayout_fontColor2));
				switch (v.getId()) {
				case R.id.textView_history:
					textView_history.setTextColor(getResources().getColor(
							R.color.homeLayout_fontColor));
					new GetHistoryTodayThread(6, 0, "3").start();
					break;
				case R.id.textView_image:
					textView_image.setTextColor(getResources().getColor(
							R.color.homeLayout_fontColor));
					new GetHistoryTodayThread(6, 0, "1").start();
					break;
				case R.id.textView_video:
					textView_video.setTextColor(getResources().getColor(
							R.color.homeLayout_fontColor));
					new GetHistoryTodayThread(6, 0, "2").start();
					break;
				default:
					break;
				}
			}
		};
		textView_history.setOnClickListener(tabOnClick);
		textView_video.setOnClickListener(tabOnClick);
		textView_image.setOnClickListener(tabOnClick);
		layout_study_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), StudyActivity.class);
				// Passes the type last applied to the grid by GetHistoryTodayThread, so the full
				// list opens on the tab being shown.
				intent.putExtra("type", studyAdapter.getTypeId());
				startActivity(intent);
			}
		});

		// The casts here and below need the host to be MainActivity.
		messagephotoid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).gomorenewcoursefragmentTab();

			}
		});
		messagephotoid2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).gomorenewcoursefragmentTab2();
			}
		});

		textView_historyTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), Html2Activity.class);
				// Uses the first shown grid item's article content as the page address.
				intent.putExtra("url", listStudy.get(0).getArticleContent());
				getActivity().startActivity(intent);
			}
		});
		listStudy = new ArrayList<StudyInfo>();
		studyAdapter = new StudyAdapter(listStudy, getActivity());
		studyAdapter.setFromType("home");
		gridview_video.setAdapter(studyAdapter);
		listImage = new ArrayList<StudyInfo>();
		listVideo = new ArrayList<StudyInfo>();
		listHistory = new ArrayList<StudyInfo>();
		// The first load shows the video tab, type "2", and asks for 5 items of page 1 for each
		// course list. With no network, nothing is loaded and only a toast appears.
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			new GetHistoryTodayThread(6, 0, "2").start();
			new GetCourseInfoListThread(224, 5, 1, "").start();
			new GetCourseInfoListThread2(5, 1).start();

		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initdata();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches one tab's study items at most once, keeps them in that tab's cache, and shows them
	 * in the grid only if it is still the newest tab thread.
	 */
	class GetHistoryTodayThread extends Thread {
		/**
		 * Created together with the thread object on the UI thread, so it binds to the main Looper
		 * and the runnables posted from run execute there.
		 */
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;
		private String Typeid;

		public GetHistoryTodayThread(int PageCount, int Page, String typeid) {
			super();
			this.PageCount = PageCount;
			this.Page = Page;
			Typeid = typeid;
			// Built on the main thread: the newest tap's thread, whose items alone are shown.
			studyThread = this;
		}

		@Override
		public void run() {
			// The check is repeated here because run may start some time after the tap that was
			// checked.
			if (NetworkStatus.getNetWorkStatus(getActivity()) < 1) {
				// Toasts must be shown on the UI thread
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getActivity(), "请链接网络！", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}

			// A tab's list is fetched once, by one thread at a time, so a second tap waits for the
			// first fetch and shows its items.
			final List<StudyInfo> list;
			// Example: a first tap on the image tab finds listImage empty and fetches; a later tap
			// finds the cached items and skips the network. A null result leaves the cache empty,
			// so the next tap fetches again.
			if (Typeid.equals("1")) {
				synchronized (listImage) {
					if (listImage.size() == 0) {
						List<StudyInfo> imageList = new GetStudyInfoList("每日一学",
								PageCount, Page, Typeid).connect();
						if (imageList != null) {
							listImage.addAll(imageList);
						}
					}
				}
				list = listImage;
			} else if (Typeid.equals("2")) {
				synchronized (listVideo) {
					if (listVideo.size() == 0) {
						List<StudyInfo> videoList = new GetStudyInfoList("每日一学",
								PageCount, Page, Typeid).connect();
						if (videoList != null) {
							listVideo.addAll(videoList);
						}
					}
				}
				list = listVideo;
			} else {
				synchronized (listHistory) {
					if (listHistory.size() == 0) {
						List<StudyInfo> historyList = new GetStudyInfoList("每日一学",
								PageCount, Page, Typeid).connect();

						if (historyList != null) {
							listHistory.addAll(historyList);
						}
					}
				}
				list = listHistory;
			}

			// listStudy is cleared and refilled rather than replaced because the adapter holds
			// that exact list.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (studyThread != GetHistoryTodayThread.this) {
						return;
					}
					listStudy.clear();
					listStudy.addAll(list);
					studyAdapter.setTypeId(Typeid);
					// Both views are hidden first. The grid comes back only for types "1", "2" and
					// "3", while textView_historyTxt stays hidden.
					textView_historyTxt.setVisibility(View.GONE);
					gridview_video.setVisibility(View.GONE);
					if (Typeid.equals("3")) {

						studyAdapter.notifyDataSetChanged();
						gridview_video.setVisibility(View.VISIBLE);
					} else if (Typeid.equals("1")) {

						studyAdapter.notifyDataSetChanged();
						gridview_video.setVisibility(View.VISIBLE);
					} else if (Typeid.equals("2")) {

						studyAdapter.notifyDataSetChanged();
						gridview_video.setVisibility(View.VISIBLE);
					}

				}
			});
		}

	}

	/**
	 * Fetches PageCount recommended courses for Page and appends them to mRecommendCourseInfoList
	 * on the UI thread.
	 */
	class GetCourseInfoListThread2 extends Thread {
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;

		public GetCourseInfoListThread2(int PageCount, int Page) {
			super();
			this.PageCount = PageCount;
			this.Page = Page;

		}

		@Override
		public void run() {

			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList2(
					PageCount, Page, "").connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					// A null or empty result adds nothing, and the adapter is notified only when
					// the list holds items. Each run appends, so a second run would add its page
					// after the first.
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mRecommendCourseInfoList.addAll(lCourseInfoList);
					}
					if (mRecommendCourseInfoList != null
							&& mRecommendCourseInfoList.size() > 0) {
						mRecommendCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Same pattern for the new-course list, passing channelId and Keyword through to
	 * GetCourseInfoList.
	 */
	class GetCourseInfoListThread extends Thread {

		private Handler handler = new Handler();
		private int channelId;
		private int PageCount;
		private int Page;
		private String Keyword;

		public GetCourseInfoListThread(int channelId, int PageCount, int Page,
				String Keyword) {
			super();
			this.channelId = channelId;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;

		}

		@Override
		public void run() {

			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(
					channelId, PageCount, Page, Keyword, "").connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
					}
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Looks up the signed-in user's record for one course, reading the user mail from
	 * LightDBHelper on this background thread, and asks MainActivity to play it.
	 */
	class getCourseInfoThreads extends Thread {

		private Handler handler = new Handler();
		private String courseNumber;

		public getCourseInfoThreads(String courseNumber) {
			this.courseNumber = courseNumber;
		}

		@Override
		public void run() {
			System.out.println("courseNumber:" + courseNumber);
			final List<UserCourseInfo> userCourseInfos = new GetUserCosureInfo(
					LightDBHelper.getUserMail(getActivity()),
					courseNumber).connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					// The list is cleared first so that a failed or empty lookup leaves nothing to
					// play, instead of replaying an earlier course's record.
					UserCourseInfoList.clear();
					if (userCourseInfos != null && userCourseInfos.size() > 0) {
						UserCourseInfoList.addAll(userCourseInfos);
					}
					// getActivity() is checked because the fragment may have been detached while
					// the lookup ran.
					if (getActivity() != null && UserCourseInfoList != null
							&& UserCourseInfoList.size() > 0) {
						((MainActivity) getActivity())
								.toPlayPage(UserCourseInfoList.get(0));
					}
				}
			});
		}
	}

	/**
	 * Assigned in initdata and shared by the three tab views.
	 */
	private View.OnClickListener tabOnClick;
}
