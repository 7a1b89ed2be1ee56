/*
 * Shows a course library in two modes: a channel list browsed by parent id, and a paged course
 * list for one channel. GetChannelInfoListThread fetches every channel once into
 * lCourseChannelList, and each level shown is a filtered copy in mCourseChannelList; drilling in
 * lists a channel's children, and the back button climbs one level using the id kept in the
 * parentid view. A channel with no children swaps to the course list, filled 20 per page by worker
 * threads whose Handlers post results to the main thread. Only the thread held in loadThread may
 * apply its page, while isAdding and nodata gate scroll-triggered loading.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.adapter.CourseAdapter2;
import cc.jalnotra.jy365.adapter.CourseChannelInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetChannelInfoList;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑：
 * 1、默认刚进入课程库listview为频道列表、点击后为课程列表
 * 2、点击后课隐藏频道列表、显失课程列表
 * 3、清楚现有数据、重新加载课程列表
 * 
 */
public class CourseLibraryFragment extends Fragment {
	private Button mCourseLibraryBackBt;// 课程库返回
	private ListView  mCourseChannelListView;//课程频道列表
	private List<ChannelInfo> mCourseChannelList;
	private CourseChannelInfoAdapter mChannelInfoAdapter;
	private ListView mCourseInfoListView; // 课程列表
	private CourseAdapter2 mCourseAdapter;

	/**
	 * The adapter was built over this same list object, so it is cleared and appended to, never
	 * replaced.
	 */
	private List<CourseInfo> mCourseInfoList;
	private RelativeLayout mCourseLayout_gone;
	private TextView mTypename_tv_gone; // 接受课程频道名字
	private TextView mTextmessage;//课程
	
	
		// 关联父级id
	private TextView parentid;
	private TextView username;
	private int currentPage = 1;
	/**
	 * True from the moment a load-more request is built until its answer is applied, so scrolling
	 * cannot start a second request for the same page.
	 */
	private boolean isAdding;
	/**
	 * Set once a page comes back empty or with fewer than 20 items; it stops further load-more
	 * requests until another channel is chosen.
	 */
	private boolean nodata;
	/**
	 * The newest course list request. A channel click or a load-more replaces it, and the answers
	 * of older requests are dropped.
	 */
	private Thread loadThread;
	private UserAllInfoApplication userAllInfoApplication;
	

	// 在加载课程列表的时候会用到。
	ChannelInfo mChannelInfo = null;

	/**
	 * Drills into a channel, relying on lCourseChannelList already holding the fetched channels.
	 * Example: clicking channel 1 with children 5 and 6 lists those two and stores parent id 0;
	 * clicking leaf 5 lists nothing and requests page 1 of channel 5's courses instead.
	 */
	public void clickFirstCourseChannelListView(ChannelInfo channelInfo,
			int position) {
		mTextmessage.setVisibility(View.GONE);
		mChannelInfo = channelInfo;
		mCourseChannelList.clear();
		for (ChannelInfo lChannelInfo : lCourseChannelList) {

			if (lChannelInfo.getParent_ID() == channelInfo.getChannel_id()) {
				mCourseChannelList.add(lChannelInfo);
			}
		}
		mCourseLibraryBackBt.setVisibility(View.VISIBLE);
		mCourseLayout_gone.setVisibility(View.VISIBLE);
		mTypename_tv_gone.setText(channelInfo.getChannel_name());
		parentid.setText("" + channelInfo.getParent_ID());
		// channelListShown false marks a leaf channel whose channel list was hidden, so the back
		// button must show it again.
		if (mCourseChannelList==null ||mCourseChannelList.size()==0) {
			channelListShown=false;
			clickCourseChannelListView(channelInfo,position);
		}else {
			channelListShown=true;
		}
		mChannelInfoAdapter.notifyDataSetChanged();

	}

	// 调用这个方法，得到课程列表
	public void clickCourseChannelListView(ChannelInfo channelInfo, int position) {
		mChannelInfo = channelInfo;
		// 判断网络状况、无网-提示-return
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			 // Paging state is reset so load-more starts again from page 2 and is not blocked by
			 // the previous channel's last page.
			 currentPage = 1;
			isAdding = false;
			nodata = false;
			mCourseChannelListView.setVisibility(View.GONE);
			mCourseInfoListView.setVisibility(View.VISIBLE);
			mCourseLibraryBackBt.setVisibility(View.VISIBLE);
			mCourseLayout_gone.setVisibility(View.VISIBLE);
			mTypename_tv_gone.setText(channelInfo.getChannel_name());
			parentid.setText("" + channelInfo.getParent_ID());
			mCourseInfoList.clear();
			mCourseAdapter.notifyDataSetChanged();
			// Stored in loadThread before starting, so any still-running request for an earlier
			// channel or page finds itself superseded and drops its answer. 20 is the page size;
			// the posted result checks the same 20 to detect the last page.
			loadThread = new GetCourseInfoListThread(channelInfo.getChannel_id(), 20, currentPage, "");
			loadThread.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
		}

	}

	// 得到课程频道信息
	List<ChannelInfo> lCourseChannelList = null;


	private boolean channelListShown=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.courselibraryfragment, container,
				false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity, which works only once this fragment's inflated
		// layout is attached, so setup waits until here rather than onCreate.
		initdata();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	private void initdata(){
		userAllInfoApplication=(UserAllInfoApplication)getActivity().getApplication();
		
		mCourseLibraryBackBt = (Button) getActivity().findViewById(
				R.id.courselibaraybackhome_bt);// 课程库返回

		mCourseChannelListView = (ListView) getActivity().findViewById(
				R.id.courselibaraychannel_listview);// 课程频道listview
		mCourseChannelList = new ArrayList<ChannelInfo>();
		mChannelInfoAdapter = new CourseChannelInfoAdapter(
				mCourseChannelList, getActivity());
		mCourseChannelListView.setCacheColorHint(Color.TRANSPARENT);
		mCourseChannelListView.setAdapter(mChannelInfoAdapter);
		
		mCourseInfoListView = (ListView) getActivity().findViewById(
				R.id.courseinfoList_listview);// 课程列表
		// 课程列表
		mCourseInfoList = new ArrayList<CourseInfo>();
		mCourseAdapter = new CourseAdapter2(
				mCourseInfoList, getActivity());

		mCourseInfoListView.setAdapter(mCourseAdapter);
		mCourseInfoListView.setCacheColorHint(Color.TRANSPARENT);

		mCourseLayout_gone = (RelativeLayout) getActivity().findViewById(
				R.id.courselayout_gone);// 课程频道布局
		mTypename_tv_gone = (TextView) getActivity().findViewById(
				R.id.typename_tv_gone);// 课程频道名称

		parentid = (TextView) getActivity().findViewById(R.id.parentid);// 父级id
		username =(TextView) getActivity().findViewById(R.id.usernameid);
		//展示该登陆用户的所有课程
		mTextmessage =(TextView) getActivity().findViewById(R.id.textmessage);
		mTextmessage.setText(username.getText().toString()+mTextmessage.getText().toString());

		/**
		 * 刷新加载更多
		 */
		mCourseInfoListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					/** 滚动监听 */
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// Fires when the last row is visible, the first visible row is not row 0,
						// and no request is running or known to be final; a short list that fits
						// on screen never triggers it. Example: 20 rows, first visible 12, 8
						// visible gives 12 + 8 = 20, so page 2 is requested.
						if (firstVisibleItem + visibleItemCount == totalItemCount
								&& firstVisibleItem > 0
								&& visibleItemCount > 0 && totalItemCount > 0
								&& !isAdding && !nodata) {

							if (NetworkStatus
									.getNetWorkStatus(getActivity()) > 0) {
								currentPage++;
								if (mChannelInfo != null
										&& mChannelInfo.getChannel_name() != null) {
									System.out.println("mChannelInfo123123="
											+ mChannelInfo);
								}
								// Its constructor sets isAdding here on the main thread before
								// start, so the next scroll event already sees the flag and sends
								// no duplicate request.
								loadThread = new AddGetCourseInfoListThread(
										mChannelInfo.getChannel_id(), 20, currentPage,
										"");
								loadThread.start();
							} else {
								Toast.makeText(
										getActivity(),
										getString(R.string.no_network),
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});

		mCourseLibraryBackBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The parentid view holds, as text written from an int, the parent id of the
				// channel named in the header; listing channels with that parent moves the view up
				// one level.
				int parentId = Integer.parseInt(parentid.getText().toString());
				//根据传入的parentID得搜索查询所有相对应的parentID
				if (!channelListShown) {
					mCourseChannelListView.setVisibility(View.VISIBLE);
					mCourseInfoListView.setVisibility(View.GONE);
				}
				mCourseChannelList.clear();
				for (int i = 0; i < lCourseChannelList.size(); i++) {
					
					if (lCourseChannelList.get(i).getParent_ID() == parentId) {
						mCourseChannelList.add(lCourseChannelList.get(i));
					}
				}
				
				// Names the parent channel in the header and stores its own parent id for the next
				// back press. At parentId 0 every non-matching channel hides the header and back
				// button and shows the message again, restoring the top-level view. Example: from
				// leaf 5 under 1 the header becomes channel 1 and parentid becomes 0.
				for (int j=0;j<lCourseChannelList.size();j++) {
					if (lCourseChannelList.get(j).getChannel_id() == parentId) {
						mTypename_tv_gone.setText(lCourseChannelList.get(j).getChannel_name());
						parentid.setText(""+lCourseChannelList.get(j).getParent_ID());
					}else if (parentId == 0) {
						mCourseLayout_gone.setVisibility(View.GONE);
						mTextmessage.setVisibility(View.VISIBLE);
						mCourseLibraryBackBt.setVisibility(View.GONE);
					}
				}
				mChannelInfoAdapter.notifyDataSetChanged();
			}
		});

		// 判断网络状况
		// 无网-提示
		// 有网-通过网络访问服务器-获取信息列表
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			new GetChannelInfoListThread().start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
		}

		
	}

	// 得到服务器课程频道列表
	class GetChannelInfoListThread extends Thread {
		/**
		 * A Handler binds to the looper of the thread that builds it, here the main thread in
		 * initdata, so posted work runs where views and adapters may be touched.
		 */
		private Handler handler = new Handler();
		int infostate = 0,parentId = -1,pids = -1,channelId = -1;
		public GetChannelInfoListThread() {

		}

		@Override
		public void run() {
			// 获取数据
			lCourseChannelList = new GetChannelInfoList().connect();

			handler.post(new Runnable() {
				@Override
				public void run() {
				
						if (lCourseChannelList != null
								&& lCourseChannelList.size() > 0) {
							CourseLibraryFragment.this.mCourseChannelList.clear();
							// Finds the parent of the channel whose id equals the application's
							// channelID; if no channel has that id, pids stays -1 and, with
							// infoState 1, only channels whose parent is -1 get listed.
							for (ChannelInfo lChannelInfo : lCourseChannelList) {
								if (lChannelInfo.getChannel_id() == userAllInfoApplication.getChannelID()) {
									pids = lChannelInfo.getParent_ID();
								}
							}
							for (ChannelInfo lChannelInfo : lCourseChannelList) {
								infostate = userAllInfoApplication.getInfoState();
								channelId = userAllInfoApplication.getChannelID();
								// pids is the parent of the channel with the application's
								// channelID, found by the loop above, so siblings listed before
								// that channel match too.
								if (infostate == 1) {
									if (lChannelInfo.getChannel_id()==channelId) {
										pids = lChannelInfo.getParent_ID();
									}
									
									if (lChannelInfo.getParent_ID() == pids) {
										CourseLibraryFragment.this.mCourseChannelList.add(lChannelInfo);
									}
								} else {
									if (lChannelInfo.getParent_ID() == 0) {
										CourseLibraryFragment.this.mCourseChannelList.add(
												lChannelInfo);
									}
								}
							}
						}
						if (mCourseChannelList != null
								&& mCourseChannelList.size() > 0) {
							mChannelInfoAdapter.notifyDataSetChanged();
						}
					
				}
			});
		}
	}

	// 获取服务器课程列表
	class GetCourseInfoListThread extends Thread {
		private int channelId;// 課程频道id
		private int PageCount;
		private int Page;
		private String Keyword;

		private Handler handler = new Handler();

		public GetCourseInfoListThread(int channelId, int PageCount,
				int Page, String Keyword) {
			super();
			this.channelId = channelId;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
		}

		@Override
		public void run() {
			// 获取数据

			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(channelId, PageCount, Page, Keyword, LightDBHelper.getUserMail(getActivity())).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Drops the answer when a newer request has replaced this one in loadThread,
					// so a slow reply for an old channel cannot mix into the current list.
					if (loadThread != GetCourseInfoListThread.this) {
						return;
					}
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						// Items are appended here on the main thread, where the adapter is notified.
						mCourseInfoList.addAll(lCourseInfoList);
						// A page shorter than the 20 requested is taken as the last one. Example:
						// 13 items arrive, nodata becomes true and scrolling requests no page 2.
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}

				}
			});
		}
	}

	// 获取服务器课程列表
	class AddGetCourseInfoListThread extends Thread {
		private int channelId;// 課程频道id
		private int PageCount;
		private int Page;
		private String Keyword;
		private Handler handler = new Handler();

		public AddGetCourseInfoListThread(int channelId, int PageCount,
				int Page, String Keyword) {
			super();
			this.channelId = channelId;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
			// Set in the constructor, which runs on the main thread inside onScroll, rather than
			// in run, so the flag is up before the next scroll event.
			isAdding = true;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(channelId, PageCount, Page, Keyword, LightDBHelper.getUserMail(getActivity())).connect();

			handler.post(new Runnable() {
				@Override
				public void run() {
					// A superseded answer leaves isAdding alone; clickCourseChannelListView, which
					// replaced loadThread, has already reset it.
					if (loadThread != AddGetCourseInfoListThread.this) {
						return;
					}
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}

					} else {
						nodata = true;
					}
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "暂无数据",
								Toast.LENGTH_LONG).show();
					}

				}
			});

		}
	}

}
