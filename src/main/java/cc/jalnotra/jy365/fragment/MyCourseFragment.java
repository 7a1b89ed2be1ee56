/*
 * Shows the signed-in user's courses under three tab buttons that filter one fetched list into
 * all, unfinished and finished. initdata, run once the activity exists, finds the views, starts on
 * the unfinished tab with the list hidden, and starts GetUserCosureInfoThread to load every course
 * record into mALLUserCourseInfo. refresh rebuilds the displayed mUserCourseInfoList from that
 * master list by myCourseType, toggles the list and the empty message, and notifies the adapter;
 * the tab clicks only refilter and never refetch. A row tap runs getCourseInfoThreads, which
 * fetches the record for that course and passes the first one to MainActivity.toPlayPage.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.MyCourseAdapter;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends Fragment {
	private Button studyinfoBt;
	private Button unfinishcourseBt;
	private Button finishcourseBt;
	/**
	 * Filter read by refresh: 0 all, 1 unfinished, 2 finished; it starts at 1 to match the tab
	 * selected first, and the fetch callback reuses it so a tab picked before data arrives is
	 * kept.
	 */
	private byte myCourseType = 1;
	private ListView mMyCourseListView;
	/**
	 * Holds the single-course lookup result; it is only changed inside the posted runnable on the
	 * main thread.
	 */
	List<UserCourseInfo> UserCourseInfoList;
	private MyCourseAdapter mMyCourseAdapter;
	/**
	 * Full list from the server; it is replaced only by a non-empty result, so an empty or failed
	 * fetch keeps the previous rows.
	 */
	private List<UserCourseInfo> mALLUserCourseInfo;
	/**
	 * Filtered list the adapter shows; row click positions index into it.
	 */
	private List<UserCourseInfo> mUserCourseInfoList;
	List<UserCourseInfo> userCourseInfos=null;
	/**
	 * Status text; hidden when there is no network at start, and after a refresh shown with the
	 * empty-data message only when the filter yields no rows.
	 */
	private TextView waitMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mycoursefragment,
				container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initdata finds every view through the activity, so it needs the activity's layout,
		// including this fragment's, to exist.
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
	
	private void initdata() {
		waitMessage = (TextView) getActivity().findViewById(R.id.waitmessage);
		UserCourseInfoList = new ArrayList<UserCourseInfo>();
		studyinfoBt = (Button) getActivity().findViewById(R.id.studyinfo_bt);
		unfinishcourseBt = (Button) getActivity().findViewById(
				R.id.unfinishcourse_bt);
		finishcourseBt = (Button) getActivity().findViewById(
				R.id.finishcourse_bt);
		mMyCourseListView = (ListView) getActivity().findViewById(
				R.id.mycourse_listview);
		// The list stays hidden until a refresh finds at least one row.
		mMyCourseListView.setVisibility(View.GONE);
		mALLUserCourseInfo = new ArrayList<UserCourseInfo>();
		mUserCourseInfoList = new ArrayList<UserCourseInfo>();
		// The adapter is bound to mUserCourseInfoList once; refresh changes that same list in
		// place, so the binding stays valid.
		mMyCourseAdapter = new MyCourseAdapter(mUserCourseInfoList,
				getActivity());
		mMyCourseListView.setAdapter(mMyCourseAdapter);
		mMyCourseListView.setCacheColorHint(Color.TRANSPARENT);
		studyinfoBt.setSelected(false);
		// Matches the starting value of myCourseType, 1.
		unfinishcourseBt.setSelected(true);
		finishcourseBt.setSelected(false);
		studyinfoBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				studyinfoBt.setSelected(true);
				unfinishcourseBt.setSelected(false);
				finishcourseBt.setSelected(false);
				myCourseType = 0;
				// Tapping a tab before the first fetch returns filters an empty master list, which
				// shows the empty-data message.
				refresh(myCourseType);
			}
		});
		unfinishcourseBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				studyinfoBt.setSelected(false);
				unfinishcourseBt.setSelected(true);
				finishcourseBt.setSelected(false);
				myCourseType = 1;
				refresh(myCourseType);

			}
		});
		finishcourseBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				studyinfoBt.setSelected(false);
				unfinishcourseBt.setSelected(false);
				finishcourseBt.setSelected(true);
				myCourseType = 2;
				refresh(myCourseType);
			}
		});
		mMyCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
					// The position indexes the filtered list, so the same row number can mean a
					// different course on each tab.
					new getCourseInfoThreads(
							mUserCourseInfoList
									.get(arg2).getCourseNumber()).start();
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.no_network), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			// Passes the stored user mail with an empty course number, unlike the row tap, which
			// passes one.
			new GetUserCosureInfoThread(LightDBHelper.getUserMail(getActivity()))
					.start();
		} else {
			// Without a network nothing is fetched, and both the list and the status text stay
			// hidden.
			waitMessage.setVisibility(View.GONE);
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}
	// type 0: all courses, 1: unfinished (progress < 100), 2: finished (progress == 100)
	private void refresh(byte type) {

		// Cleared rather than replaced, keeping the adapter's reference to this list.
		mUserCourseInfoList.clear();

		for (int i = 0; i < mALLUserCourseInfo.size(); i++) {

			UserCourseInfo lUserCourseInfo = mALLUserCourseInfo.get(i);

			if (type == 0) {
				mUserCourseInfoList.add(lUserCourseInfo);
			} else if (type == 1) {
				// Progress is a string parsed with Float.valueOf; a value that does not parse
				// throws NumberFormatException. Example: "99.5" counts as unfinished and "100.0"
				// as finished, while "100.5" appears only under all.
				if (Float.valueOf(lUserCourseInfo.getCurrentProgress()) < 100) {
					mUserCourseInfoList.add(lUserCourseInfo);
				}
			} else if (type == 2) {
				if (Float.valueOf(lUserCourseInfo.getCurrentProgress()) == 100) {
					mUserCourseInfoList.add(lUserCourseInfo);
				}
			}
		}
		// An empty filter result shows the message and hides the list; any rows hide the message
		// and show the list.
		if(null == mUserCourseInfoList || 0 == mUserCourseInfoList.size()){
			waitMessage.setText("暂无数据！");
			waitMessage.setVisibility(View.VISIBLE);
		}else{
			waitMessage.setVisibility(View.GONE);
		}
		if (mUserCourseInfoList.size() > 0) {
			mMyCourseListView.setVisibility(View.VISIBLE);
		} else {
			mMyCourseListView.setVisibility(View.GONE);
		}
		// Notified even when the result is empty, so rows from the previous tab disappear.
		mMyCourseAdapter.notifyDataSetChanged();
	}
	class GetUserCosureInfoThread extends Thread {
		/**
		 * Created in the constructor on the main thread, so the result is handled there.
		 */
		private Handler handler = new Handler();
		private String userid;

		public GetUserCosureInfoThread(String userid) {
			this.userid = userid;
		}

		@Override
		public void run() {
			final List<UserCourseInfo> lUserCourseInfoList = new GetUserCosureInfo(userid,"").connect();

			handler.post(new Runnable() {
				@Override
				public void run() {
					// A null or empty result leaves the master list unchanged.
					if (lUserCourseInfoList != null && lUserCourseInfoList.size() > 0) {
						mALLUserCourseInfo.clear();
						mALLUserCourseInfo.addAll(lUserCourseInfoList);
					}
					// A first fetch that returns nothing never calls refresh, so the list stays
					// hidden and the status text is left as it is.
					if (mALLUserCourseInfo != null
							&& mALLUserCourseInfo.size() > 0) {
						refresh(myCourseType);
					}
				}
			});
		}
	}
	/**
	 * Fetches the user's records for one course number and opens the play page for the first; the
	 * user mail is read through getActivity() on this worker thread.
	 */
	class getCourseInfoThreads extends Thread {
		
		private Handler handler = new Handler();
		private String courseNumber;

		public getCourseInfoThreads(String courseNumber) {
			this.courseNumber = courseNumber;
		}

		@Override
		public void run() {
			// The result is kept in this thread's own local and copied into UserCourseInfoList inside
			// the posted runnable, so that list is only changed on the main thread.
			final List<UserCourseInfo> userCourseInfos= new GetUserCosureInfo(LightDBHelper.getUserMail(getActivity()),courseNumber).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					
					UserCourseInfoList.clear();
					if (userCourseInfos != null && userCourseInfos.size() > 0) {
						UserCourseInfoList.addAll(userCourseInfos);
					}
					// The activity is checked before the cast, since the fragment may have been
					// detached while the request ran.
					if(getActivity() != null && UserCourseInfoList != null && UserCourseInfoList.size() > 0){
						((MainActivity) getActivity()).toPlayPage(UserCourseInfoList.get(0));
					}
				}
			});
		}
	}
}
