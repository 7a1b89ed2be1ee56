/*
 * Hosts the app's main screen. A bottom tab bar swaps one fragment into R.id.framelayout on each
 * click, and an overlay, playCourseLayout, shows one course's details with play and download
 * buttons. Each go…Tab method treats the fragment fields as the record of which tab is showing: a
 * non-null field means that tab is already in place, and a switch nulls the other fields. Playing
 * a course runs through toPlayPage, then a background getCourseInfoThread that checks the login
 * and refetches the course, then putIntent, which starts VideoPlayerActivity on the UI thread.
 * Startup also checks for a newer app version, and leaving through the back-key dialog clears the
 * cache and reports the logout.
 */
package cc.jalnotra.jy365.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.download.DownloadThread;
import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.CheckVersion;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.fragment.CourseLibraryFragment;
import cc.jalnotra.jy365.fragment.DownloadFragment;
import cc.jalnotra.jy365.fragment.ExamFragment;
import cc.jalnotra.jy365.fragment.ExamManageFragment;
import cc.jalnotra.jy365.fragment.HomeFragment;
import cc.jalnotra.jy365.fragment.InformationFragment;
import cc.jalnotra.jy365.fragment.MoreFragment;
import cc.jalnotra.jy365.fragment.MoreNewCourseFragment;
import cc.jalnotra.jy365.fragment.MoreNewCourseFragment2;
import cc.jalnotra.jy365.fragment.MyCourseFragment;
import cc.jalnotra.jy365.fragment.StudyFragment;
import cc.jalnotra.jy365.handler.NotifyHandler;
import cc.jalnotra.jy365.handler.NotifyThread;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.RefreshManager;
import cc.jalnotra.xj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {

	private RelativeLayout homeLayout;
	private RelativeLayout informationLayout;
	private RelativeLayout courselibraryLayout;
	private RelativeLayout mycourseLayout;
	private RelativeLayout moreLayout;
	/**
	 * Full-screen course overlay that toPlayPage fills. It is VISIBLE while a course page is open
	 * and GONE after hidePlayPage.
	 */
	private RelativeLayout playCourseLayout;
	
	/**
	 * These fragment fields double as tab state. The go…Tab method that creates one of them nulls
	 * most of the others, so normally only the current tab's field is set.
	 */
	private CourseLibraryFragment mCourseLibraryFragment;
	private StudyFragment mStudyFragment;
	private MoreNewCourseFragment morenewcoursefragment;
	private MoreNewCourseFragment2 morenewcoursefragment2;
	private HomeFragment mHomeFragment;
	private InformationFragment mInformationFragment;
	private MyCourseFragment mMyCourseFragment;
	private MoreFragment mMoreFragment;
	private FragmentManager mFragmentManager;
	/**
	 * Holds the transaction begun by the most recent go…Tab call. It is committed only when that
	 * call actually switched fragments.
	 */
	private FragmentTransaction mFragmentTransaction;
	private ImageView mHomeIv;
	private ImageView mInfoIv;
	private ImageView mCourseLibraryIv;
	private ImageView mMyCourseIv;
	private ImageView mMoreIv;
	private UserCourseInfo userCourseInfo;
	private CourseInfo courseInfo;
	private ImageView mChooseplayIv;
	/**
	 * number and numbers come from setCourseInfo, and only goCourseLibraryTab reads them. number 1
	 * with numbers 0 makes the next library-tab tap just close the play page. hidePlayPage and
	 * goCourseLibraryTab reset number to 0 but never numbers.
	 */
	private int number=0;
	private int numbers=0;
	/**
	 * Address that the play button resolves: the remote DOWNLOAD_URL or DOWNLOAD_URL_LOW, or a
	 * local .mp4 path when one matches. putIntent reads it after the background check returns.
	 */
	private String url;
	private CourseDownloadAdapter mCourseDownloadAdapter;
	private RelativeLayout downloadLayout;
	private ImageView mDownloadIv;
	/**
	 * Downloads queued from the play page. It may hold CourseInfo and UserCourseInfo objects side
	 * by side, which is why isDownloadExist tests both types.
	 */
	private List<Object> mDownloadList;
	private DownloadFragment mDownloadFragment;
	private LinearLayout bottomlayout;
	private UserAllInfoApplication userAllInfoApplication;
	private ExamFragment mExamFragment;
	private ExamManageFragment mExamManageFragment;
	/**
	 * A new dialog is created by each toPlayPage call. The play button shows it, and putIntent and
	 * the login-check result paths in getCourseInfoThread dismiss it.
	 */
	ProgressDialog cProgressDialog;
	/**
	 * Course number that the next getCourseInfoThread reads. It is written just before each thread
	 * starts, because the thread reads this field rather than a copy.
	 */
	private String CourseNumber="";
	/**
	 * Chooses the play quality: 0 picks DOWNLOAD_URL_LOW and 1 picks DOWNLOAD_URL. toPlayPage sets
	 * it to 1, and no other code in this class changes it.
	 */
	private int state=0;
	/**
	 * @return the mExamFragment
	 */
	public ExamFragment getmExamFragment() {
		return mExamFragment;
	}

	/**
	 * @param mExamFragment the mExamFragment to set
	 */
	public void setmExamFragment(ExamFragment mExamFragment) {
		this.mExamFragment = mExamFragment;
	}

	/**
	 * @return the mStudyFragment
	 */
	public StudyFragment getmStudyFragment() {
		return mStudyFragment;
	}

	/**
	 * @param mStudyFragment the mStudyFragment to set
	 */
	public void setmStudyFragment(StudyFragment mStudyFragment) {
		this.mStudyFragment = mStudyFragment;
	}

	/**
	 * @return the mDownloadList
	 */
	public List<Object> getmDownloadList() {
		// Returns the same list object as getDownloadList.
		return mDownloadList;
	}

	/**
	 * @param mDownloadList the mDownloadList to set
	 */
	public void setmDownloadList(List<Object> mDownloadList) {
		this.mDownloadList = mDownloadList;
	}

	public UserCourseInfo getUserCourseInfo() {
		return userCourseInfo;
	}

	public void setUserCourseInfo(UserCourseInfo userCourseInfo) {
		this.userCourseInfo = userCourseInfo;
	}

	public CourseInfo getCourseInfo() {
		return courseInfo;
	}

	/**
	 * Also records number and numbers, which steer the next goCourseLibraryTab call.
	 */
	public void setCourseInfo(CourseInfo courseInfo,int number,int numbers) {
		this.courseInfo = courseInfo;
		this.number=number;
		this.numbers=numbers;
	}

	public HomeFragment getmHomeFragment() {
		return mHomeFragment;
	}

	public void setmHomeFragment(HomeFragment mHomeFragment) {
		this.mHomeFragment = mHomeFragment;
	}

	/**
	 * @return the mInformationFragment
	 */
	public InformationFragment getmInformationFragment() {
		return mInformationFragment;
	}

	/**
	 * @param mInformationFragment the mInformationFragment to set
	 */
	public void setmInformationFragment(InformationFragment mInformationFragment) {
		this.mInformationFragment = mInformationFragment;
	}

	/**
	 * @return the morenewcoursefragment
	 */
	public MoreNewCourseFragment getmorenewcoursefragment() {
		return morenewcoursefragment;
	}

	/**
	 * @param morenewcoursefragment the morenewcoursefragment to set
	 */
	public void setmorenewcoursefragment(
			MoreNewCourseFragment morenewcoursefragment) {
		this.morenewcoursefragment = morenewcoursefragment;
	}

	/**
	 * @return the morenewcoursefragment2
	 */
	public MoreNewCourseFragment2 getmorenewcoursefragment2() {
		return morenewcoursefragment2;
	}
	
	/**
	 * @param morenewcoursefragment2 the morenewcoursefragment2 to set
	 */
	public void setmorenewcoursefragment2(
			MoreNewCourseFragment2 morenewcoursefragment2) {
		this.morenewcoursefragment2 = morenewcoursefragment2;
	}

	/**
	 * @return the mCourseLibraryFragment
	 */
	public CourseLibraryFragment getmCourseLibraryFragment() {
		return mCourseLibraryFragment;
	}

	/**
	 * @param mCourseLibraryFragment the mCourseLibraryFragment to set
	 */
	public void setmCourseLibraryFragment(
			CourseLibraryFragment mCourseLibraryFragment) {
		this.mCourseLibraryFragment = mCourseLibraryFragment;
	}

	/**
	 * @return the mMyCourseFragment
	 */
	public MyCourseFragment getmMyCourseFragment() {
		return mMyCourseFragment;
	}

	/**
	 * @param mMyCourseFragment the mMyCourseFragment to set
	 */
	public void setmMyCourseFragment(MyCourseFragment mMyCourseFragment) {
		this.mMyCourseFragment = mMyCourseFragment;
	}

	/**
	 * @return the mMoreFragment
	 */
	public MoreFragment getmMoreFragment() {
		return mMoreFragment;
	}

	/**
	 * @param mMoreFragment the mMoreFragment to set
	 */
	public void setmMoreFragment(MoreFragment mMoreFragment) {
		this.mMoreFragment = mMoreFragment;
	}

	/**
	 * @return the mCourseDownloadAdapter
	 */
	public CourseDownloadAdapter getmCourseDownloadAdapter() {
		return mCourseDownloadAdapter;
	}

	/**
	 * @param mCourseDownloadAdapter the mCourseDownloadAdapter to set
	 */
	public void setmCourseDownloadAdapter(
			CourseDownloadAdapter mCourseDownloadAdapter) {
		this.mCourseDownloadAdapter = mCourseDownloadAdapter;
	}

	/**
	 * @return the mDownloadFragment
	 */
	public DownloadFragment getmDownloadFragment() {
		return mDownloadFragment;
	}

	/**
	 * @param mDownloadFragment the mDownloadFragment to set
	 */
	public void setmDownloadFragment(DownloadFragment mDownloadFragment) {
		this.mDownloadFragment = mDownloadFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls below, or they would return null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		// The cast assumes the running Application is a UserAllInfoApplication; any other class
		// throws ClassCastException here.
		userAllInfoApplication = (UserAllInfoApplication) this.getApplication();
		//获取手机ID
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getSubscriberId();
		tm.getDeviceId();
		mFragmentManager = getSupportFragmentManager();
		homeLayout = (RelativeLayout) findViewById(R.id.homelayout);
		informationLayout = (RelativeLayout) findViewById(R.id.informationlayout);
		courselibraryLayout = (RelativeLayout) findViewById(R.id.courselibrarylayout);
		mycourseLayout = (RelativeLayout) findViewById(R.id.mycourselayout);
		moreLayout = (RelativeLayout) findViewById(R.id.morelayout);
		playCourseLayout = (RelativeLayout) findViewById(R.id.playcourselayout);
		downloadLayout = (RelativeLayout) findViewById(R.id.downloadlayout);
		bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);

		mHomeIv = (ImageView) findViewById(R.id.tabhome_iv);
		mInfoIv = (ImageView) findViewById(R.id.tabinfo_iv);
		mCourseLibraryIv = (ImageView) findViewById(R.id.tabcourselibrary_iv);
		mMyCourseIv = (ImageView) findViewById(R.id.tabmycourse_iv);
		mMoreIv = (ImageView) findViewById(R.id.tabmore_iv);
		mDownloadIv = (ImageView) findViewById(R.id.tabdownload_iv);
		// The list and its adapter are created before the first tab is shown, so the fragments
		// opened next can reach them through the getters.
		mDownloadList = new ArrayList<Object>();
		mCourseDownloadAdapter = new CourseDownloadAdapter(mDownloadList, this);
		// A status above 0 counts as connected. When online the screen starts on the home tab;
		// when offline it starts on DownloadFragment.
		if(NetworkStatus.getNetWorkStatus(this)>0){
			goHomeTab();
		}else{
			goDownloadTab();
		}
		// SearchActivity opens this screen on the course the user tapped
		if (getIntent().getSerializableExtra("search") != null) {
			// The extra must hold a UserCourseInfo. The overlay then opens over whichever tab was
			// just chosen above.
			toPlayPage((UserCourseInfo) getIntent().getSerializableExtra("search"));
		}

		homeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goHomeTab();

			}
		});

		informationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goInformationTab();

			}
		});

		courselibraryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goCourseLibraryTab();
			}
		});

		mycourseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goMyCourseTab();
			}
		});

		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goMoreTab();

			}
		});
		
		// This tab's layout and icon are named for downloads, but a tap opens ExamFragment through
		// goExamManageTab, which also gives mDownloadIv its selected image.
		downloadLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goExamManageTab();

			}
		});
		
		// The version check needs the network, so it starts only when connected. The thread is
		// constructed here on the UI thread, which binds its Handler to the main looper.
		if(NetworkStatus.getNetWorkStatus(this)>0){
			new CheckVersionThread().start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/** The list NewMoreCourseFramgent (which nothing opens) shows: the latest courses. */
	public String getChannel() {
		return "最新课程";
	}

	public CourseDownloadAdapter getCourseDownloadAdapter() {
		return mCourseDownloadAdapter;
	}

	/**
	 * @return the mDownloadList
	 */
	public List<Object> getDownloadList() {
		return mDownloadList;
	}

	/**
	 * @param mDownloadList
	 *            the mDownloadList to set
	 */
	public void setDownloadList(List<Object> mDownloadList) {
		this.mDownloadList = mDownloadList;
	}

	/**
	 * Inflates courseplaylayout into playCourseLayout, fills the labels, and wires the back,
	 * contents, play and download buttons. A null userInfo still shows the overlay, but with empty
	 * labels and no play or download listeners.
	 */
	public void toPlayPage(final UserCourseInfo userInfo) {
		
		// Set before the play listener can run, so a tap resolves the full-quality DOWNLOAD_URL.
		state=1;
		// The play listener, putIntent and getCourseInfoThread all use this field, so it must
		// exist before any of them run.
		cProgressDialog = new ProgressDialog(this);
		cProgressDialog.setMessage("正在加载播放器,请稍等...");
		cProgressDialog.setCanceledOnTouchOutside(false);
		// 设置ProgressDialog 的进度条是否不明确
		cProgressDialog.setIndeterminate(false);
		

		playCourseLayout.setVisibility(View.VISIBLE);

		// Clears the previous course page so that only one inflated view sits in the overlay.
		playCourseLayout.removeAllViewsInLayout();
		// 获得窗体的根容器
		View view = LayoutInflater.from(this).inflate(R.layout.courseplaylayout,
				null);
		Button mBackBt = (Button) view.findViewById(R.id.palycourseback_bt);
		Button contents_bt = (Button) view.findViewById(R.id.contents_bt);
		RelativeLayout mTotalLayout = (RelativeLayout) view.findViewById(R.id.totallayout);
		TextView mCoursenameTv = (TextView) view.findViewById(R.id.coursename_tv);
		TextView mCoursetypeTv = (TextView) view.findViewById(R.id.coursetype_tv);
		TextView mCourseteacheTv = (TextView) view.findViewById(R.id.courseteache_tv);
		TextView mScoreTv = (TextView) view.findViewById(R.id.score_tv);
		TextView mDurationTv = (TextView) view.findViewById(R.id.duration_tv);
		ProgressBar mCourse_progress = (ProgressBar) view.findViewById(R.id.course_progress);
		TextView mCourseprogressTv = (TextView) view.findViewById(R.id.courseprogress_tv);
		mChooseplayIv = (ImageView) view.findViewById(R.id.chooseplay_iv);
		ImageView mDownloadIv = (ImageView) view.findViewById(R.id.download_iv);
		TextView mCoursedetailTv = (TextView) view.findViewById(R.id.coursedetail_tv);
		LinearLayout download_iv_layout = (LinearLayout) view.findViewById(R.id.download_iv_layout);
		
		FindFile findFile = new FindFile();
		// Entries are maps with a "name" key holding the file name and a "path" key, as read here
		// and in the play listener.
		List<HashMap<String, String>> list = findFile.getMp4PathFromSD();
		String courseNumber = "";
		if (userInfo!=null) {
			// Local files are matched by name: course number A12 looks for A12.mp4.
			courseNumber = userInfo.getCourseNumber() + ".mp4";
		}
		if (list!=null) {
			for (int i = 0; i < list.size(); i++) {
				// A match hides the download row and swaps in the offline-play icon, so a course
				// already on the device cannot be queued again from this page.
				if (courseNumber.equals(list.get(i).get("name"))) {
					download_iv_layout.setVisibility(View.GONE);
					mChooseplayIv.setImageResource(R.drawable.offlineplay);
					break;
				}
			}
		}
		
		contents_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-empty channel ID is parsed with Integer.parseInt, so it must be a decimal
				// integer; an empty one leaves the application's channel unchanged.
				// hidePlayPage(1) then opens the course library tab.
				if (!userInfo.getChannelID().equals("")) {
					userAllInfoApplication.setChannelID(Integer.parseInt(userInfo.getChannelID()));
				}
				userAllInfoApplication.setInfoState(1);
				hidePlayPage(1);
				
				
				
			}
		});
		
		mBackBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePlayPage(0);
			}
		});

		// The empty listener still makes the panel consume taps, so clicks on the overlay do not
		// fall through to the tab content underneath.
		mTotalLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		if (userInfo!=null) {
			
			mCoursenameTv.setText(userInfo.getCourseName());
			// Course type 1 is labelled obligatory; any other value is labelled elective.
			if (userInfo.getCourseType() ==1) {
				mCoursetypeTv.setText(getString(R.string.obligatory));
			} else {
				mCoursetypeTv.setText(getString(R.string.elective));
			}
			mCourseteacheTv.setText(userInfo.getTeachername());
			mScoreTv.setText(userInfo.getCourseCredit());
			mDurationTv.setText(userInfo.getDuration()+"分钟");
			
			// The progress text must parse as a float, optionally followed by a percent sign, and
			// is rounded half up. For example, "45.6%" becomes 45.6; adding 0.5 gives 46.1, which
			// casts to 46 for both the bar and the label.
			if (userInfo.getCurrentProgress() != null&& !userInfo.getCurrentProgress().equals("")) {
				String progress = userInfo.getCurrentProgress();
				if (progress.contains("%")) {
					progress = progress.substring(0, progress.indexOf("%"));
				}
				float progressValue = Float.parseFloat(progress);
				int percent = (int) (progressValue + 0.5);
				mCourse_progress.setProgress(percent);
				mCourseprogressTv.setText(percent + "%");
			} else {
				mCourse_progress.setProgress(0);
				mCourseprogressTv.setText("0%");
			}
		
			mChooseplayIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// state picks the remote quality, and a local file found next overrides either
					// choice.
					if (state==0) {
						url = userInfo.getDOWNLOAD_URL_LOW();
					}else if (state==1) {
						url = userInfo.getDOWNLOAD_URL();
					}
					// 本地已下载的视频优先播放
					FindFile find = new FindFile();
					List<HashMap<String, String>> list = find.getMp4PathFromSD();
					if (list!=null) {
						for (int i = 0; i < list.size(); i++) {
							// The device is rescanned on each tap, so a download that finished
							// after the page opened is still played from storage.
							String path = userInfo.getCourseNumber() + ".mp4";
							if (path.equals(list.get(i).get("name"))) {
								url = list.get(i).get("path");
								break;
							}
						}
					}
					// The dialog is shown before the course-number test, and it stays up while
					// getCourseInfoThread(1) checks the login and refetches the course.
					cProgressDialog.show();
					CourseNumber = userInfo.getCourseNumber();
					// Only a non-empty course number is looked up. It is copied to the shared
					// field first so that the thread reads this course.
					if (CourseNumber != null&& !CourseNumber.equals("")) {
						new getCourseInfoThread(1).start();
					} else {
						Toast.makeText(MainActivity.this, "没找到这门课程", Toast.LENGTH_SHORT).show();
					}
				
				}
			});
			mDownloadIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Queuing needs three things, checked in this order: a network, a non-empty
					// DOWNLOAD_URL, and no queued entry with the same URL. Each failure shows its
					// own toast.
					if (NetworkStatus.getNetWorkStatus(MainActivity.this)>0) {
						if (userInfo.getDOWNLOAD_URL()!=null&&!userInfo.getDOWNLOAD_URL().equals("")) {
							if (!isDownloadExist(userInfo.getDOWNLOAD_URL())) {
								Toast.makeText(MainActivity.this,	"开始下载...", Toast.LENGTH_SHORT).show();
								// The course joins mDownloadList before the threads start, so a
								// second tap is refused by isDownloadExist even while the first
								// download is still running.
								mDownloadList.add(userInfo);
								CourseNumber = userInfo.getCourseNumber();
								RefreshManager.setRefreshData(mDownloadList,mCourseDownloadAdapter);
								// Mode 0 repeats the course lookup in the background and discards
								// its result. The file itself is fetched by FileHelper on a
								// separate thread.
								new getCourseInfoThread(0).start();
								new Thread() {
									@Override
									public void run() {
										FileHelper.downloadUserCourseFile(
												MainActivity.this, userInfo);
									}
								}.start();

							} else {
								Toast.makeText(MainActivity.this, "不能重复下载", Toast.LENGTH_SHORT)
										.show();
							}
						}else {
							Toast.makeText(MainActivity.this, "url有误", Toast.LENGTH_SHORT)
							.show();
						}
					}else {
						Toast.makeText(MainActivity.this,
								getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
			mCoursedetailTv.setText(userInfo.getDESCRIPTION());
			
		}
		playCourseLayout.addView(view);
	}

	/**
	 * Scans mDownloadList for an entry whose DOWNLOAD_URL equals path. It accepts CourseInfo or
	 * UserCourseInfo entries and skips any other type or a null URL. An empty list returns false,
	 * and a null path never matches because equals(null) is false.
	 */
	public boolean isDownloadExist(String path) {
		boolean flag = false;
		Object lObject;
		for (int i = 0; i < mDownloadList.size(); i++) {
			lObject = mDownloadList.get(i);
			CourseInfo lCourseInfo = null;
			UserCourseInfo lUserCourseInfo = null;
			if (lObject instanceof CourseInfo) {
				lCourseInfo = (CourseInfo) lObject;
			}else if (lObject instanceof UserCourseInfo) {
				lUserCourseInfo = (UserCourseInfo) lObject;
			}
			
			if (lCourseInfo != null && lCourseInfo.getDOWNLOAD_URL()!=null && lCourseInfo.getDOWNLOAD_URL().equals(path)) {
				flag = true;
				break;
			}else if (lUserCourseInfo != null && lUserCourseInfo.getDOWNLOAD_URL()!=null && lUserCourseInfo.getDOWNLOAD_URL().equals(path)) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * Runs on the UI thread after getCourseInfoThread has refetched userCourse, so the progress
	 * and last position come from the server copy, not from the page's object. It dismisses the
	 * loading dialog first, so every branch leaves the dialog closed.
	 */
	private void putIntent(UserCourseInfo userCourse) {

		cProgressDialog.dismiss();
		if (url == null || url.equals("")) {
			Toast.makeText(this, "url有误", Toast.LENGTH_SHORT).show();
		} else if (NetworkStatus.getNetWorkStatus(this)>0) {
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			String progress = userCourse.getCurrentProgress();
			// Progress counts as finished, and LastLocation is omitted, only when it reads exactly
			// 100 once percent signs are removed. So "100%" omits it, while "99.5%" or a null
			// progress sends it.
			if (progress == null || !progress.replace("%", "").equals("100")) {
				intent.putExtra("LastLocation", userCourse.getLastLocation());
			}
			// Spaces are stripped from the address before it is passed on; for example, "a b.mp4"
			// becomes "ab.mp4".
			intent.putExtra("url", url.replace(" ", ""));
			intent.putExtra("course_id", userCourse.getCourseNumber());
			startActivity(intent);
		} else {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Closes the overlay and forgets the selected course, then opens the course library when i is
	 * 1. Because number is zeroed first, that library call never takes the close-only branch in
	 * goCourseLibraryTab.
	 */
	public void hidePlayPage(int i) {
		playCourseLayout.setVisibility(View.GONE);
		userCourseInfo = null;
		courseInfo = null;
		number = 0;
		if (i==1) {
			goCourseLibraryTab();
		}
		
	}
	
	/**
	 * Every go…Tab method follows one pattern. Only when its own fragment field is null does it
	 * replace the content, commit, null other fragment fields, set the tab icons and close the
	 * overlay. Tapping the current tab therefore changes nothing, and an open overlay stays open.
	 */
	public void goDownloadTab() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (mDownloadFragment == null) {
			mDownloadFragment = new DownloadFragment();
			mFragmentTransaction.replace(R.id.framelayout, mDownloadFragment);
			mFragmentTransaction.commit();
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mStudyFragment = null;

			morenewcoursefragment = null;
			morenewcoursefragment2 = null;
			mExamFragment = null;
			// No tab icon is drawn selected here; all six show their normal image.
			mDownloadIv.setImageResource(R.drawable.downloadnormal);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.morenormal);

			hidePlayPage(0);
		}

	}
	
	/**
	 * Opens MoreNewCourseFragment. Unlike the bottom tabs, it leaves the tab icons as they were.
	 */
	public void gomorenewcoursefragmentTab() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (morenewcoursefragment == null) {
			morenewcoursefragment = new MoreNewCourseFragment();
			mFragmentTransaction.replace(R.id.framelayout, morenewcoursefragment);
			mFragmentTransaction.commit();
			mHomeFragment = null;
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			morenewcoursefragment2 = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamFragment = null;
			mMyCourseFragment = null;
			hidePlayPage(0);
		}
	}
	/**
	 * Works like gomorenewcoursefragmentTab but for MoreNewCourseFragment2. Each method nulls the
	 * other's field, so switching between the two replaces the fragment every time.
	 */
	public void gomorenewcoursefragmentTab2() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (morenewcoursefragment2 == null) {
			morenewcoursefragment2 = new MoreNewCourseFragment2();
			mFragmentTransaction.replace(R.id.framelayout, morenewcoursefragment2);
			mFragmentTransaction.commit();
			mHomeFragment = null;
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			morenewcoursefragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamFragment = null;
			mMyCourseFragment = null;
			hidePlayPage(0);
		}
	}
	
	/**
	 * Opens StudyFragment without touching the tab icons.
	 */
	public void goStudyTab() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (mStudyFragment == null) {
			mStudyFragment = new StudyFragment();
			mFragmentTransaction.replace(R.id.framelayout, mStudyFragment);
			mFragmentTransaction.commit();
			morenewcoursefragment = null;
			morenewcoursefragment2 = null;
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mExamFragment = null;
			hidePlayPage(0);
		}
	}
	
	/**
	 * Opens ExamFragment for the tab built on downloadLayout. mExamManageFragment is neither
	 * created nor cleared here.
	 */
	public void goExamManageTab() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		
		if (mExamFragment == null) {
			mExamFragment = new ExamFragment();
			mFragmentTransaction.replace(R.id.framelayout, mExamFragment);
			mFragmentTransaction.commit();
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mStudyFragment = null;
			morenewcoursefragment = null;
			morenewcoursefragment2 = null;
			mDownloadIv.setImageResource(R.drawable.downloadselected);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.morenormal);

			hidePlayPage(0);
			
		}
	}
	
	/**
	 * This is also the first tab onCreate shows when the device is online.
	 */
	public void goHomeTab() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
			mFragmentTransaction.replace(R.id.framelayout, mHomeFragment);
			mFragmentTransaction.commit();
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			morenewcoursefragment = null;
			morenewcoursefragment2 = null;
			mExamFragment = null;

			mHomeIv.setImageResource(R.drawable.homeselected);
			mDownloadIv.setImageResource(R.drawable.downloadnormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.morenormal);
			hidePlayPage(0);
		}
	}

	public void goInformationTab() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (mInformationFragment == null) {
			mInformationFragment = new InformationFragment();
			mFragmentTransaction.replace(R.id.framelayout, mInformationFragment);
			mFragmentTransaction.commit();
			mHomeFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			morenewcoursefragment = null;
			morenewcoursefragment2 = null;
			mExamFragment = null;
			mDownloadIv.setImageResource(R.drawable.downloadnormal);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infoselected);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			mMoreIv.setImageResource(R.drawable.morenormal);
			hidePlayPage(0);
		}
	}

	public void goCourseLibraryTab() {
		// With number 1 and numbers 0, set through setCourseInfo, this tap only closes the overlay
		// and keeps the current fragment. For example, after setCourseInfo(info, 1, 0) the first
		// tap closes the page; number is then reset below, so the next tap opens the library
		// normally.
		if (number == 1 && numbers == 0) {
			hidePlayPage(0);
		} else {
			mFragmentTransaction = mFragmentManager.beginTransaction();
			if (mCourseLibraryFragment == null) {
				mCourseLibraryFragment = new CourseLibraryFragment();
				mFragmentTransaction.replace(R.id.framelayout,mCourseLibraryFragment);
				mFragmentTransaction.commit();
				mHomeFragment = null;
				mInformationFragment = null;
				mMyCourseFragment = null;
				mMoreFragment = null;
				mDownloadFragment = null;
				mStudyFragment = null;
				morenewcoursefragment = null;
				morenewcoursefragment2 = null;
				mExamFragment = null;
				mDownloadIv.setImageResource(R.drawable.downloadnormal);
				mHomeIv.setImageResource(R.drawable.homenormal);
				mInfoIv.setImageResource(R.drawable.infonormal);
				mCourseLibraryIv.setImageResource(R.drawable.courselibraryselected);
				mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
				mMoreIv.setImageResource(R.drawable.morenormal);
				hidePlayPage(0);
			}

		}
		// Reset on every path, so the close-only case applies to one tap at most.
		number = 0;
	}

	public void goMyCourseTab() {
		
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (mMyCourseFragment == null) {
			mMyCourseFragment = new MyCourseFragment();
			mFragmentTransaction.replace(R.id.framelayout, mMyCourseFragment);
			mFragmentTransaction.commit();
			mHomeFragment = null;
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			morenewcoursefragment = null;
			morenewcoursefragment2 = null;
			mExamFragment = null;
			mDownloadIv.setImageResource(R.drawable.downloadnormal);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			// Only the my-course icon is drawn selected; the rest show their normal image.
			mMyCourseIv.setImageResource(R.drawable.mycourseselected);
			mMoreIv.setImageResource(R.drawable.morenormal);
			hidePlayPage(0);
		}
	}

	public void goMoreTab() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (mMoreFragment == null) {
			mMoreFragment = new MoreFragment();
			mFragmentTransaction.replace(R.id.framelayout, mMoreFragment);
			mFragmentTransaction.commit();
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMyCourseFragment = null;
			mHomeFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			morenewcoursefragment = null;
			morenewcoursefragment2 = null;
			mExamFragment = null;
			mDownloadIv.setImageResource(R.drawable.downloadnormal);
			mHomeIv.setImageResource(R.drawable.homenormal);
			mInfoIv.setImageResource(R.drawable.infonormal);
			mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
			mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
			// Only the more icon is drawn selected; the rest show their normal image.
			mMoreIv.setImageResource(R.drawable.moreselected);
			
			hidePlayPage(0);
		}
	}

	/**
	 * Confirms before leaving and is opened from the back key. On OK it deletes cache files older
	 * than the current time. Then, when online, updateLoginThread reports the logout; when
	 * offline, the activity finishes at once.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.surequit));
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearCacheFolder(getCacheDir(), System.currentTimeMillis());
						if (NetworkStatus.getNetWorkStatus(MainActivity.this)>0) {
							new updateLoginThread().start();
							dialog.dismiss();
						}else {
							finish();
						}
						
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Walks dir recursively and deletes every file whose lastModified is earlier than numDays,
	 * which is read as a millisecond timestamp; dialog passes the current time. Subdirectories are
	 * emptied first and then removed with File.delete, which succeeds only on an empty directory.
	 * Returns the count of deleted entries, and an exception ends the walk of the directory where
	 * it happened.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()){ 
						deletedFiles += clearCacheFolder(child, numDays);
					} 
					if (child.lastModified() < numDays) {
						if (child.delete())
							deletedFiles++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown, so leaving goes through the confirm dialog
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Raises the static stop flag on activity.download.DownloadThread before teardown. This is
		// a different class from the handler.DownloadThread used for app updates.
		DownloadThread.isStop = true;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Background course lookup keyed on the CourseNumber field. Mode 1 is the play path:
	 * CheckLoginStatus answering "0" shows a re-login toast, and answering "1" lets
	 * GetUserCosureInfo fetch the course for putIntent. Mode 0 only repeats the lookup for the
	 * download path.
	 */
	class getCourseInfoThread extends Thread {
		private int i=-1;
		public getCourseInfoThread(int i) {
			this.i=i;
		}
		@Override
		public void run() {
			if (i==1) {
				CheckLoginStatus login = new CheckLoginStatus(LightDBHelper.getUserMail(MainActivity.this), LightDBHelper.getImei(MainActivity.this));
				String result = login.connect();
				if (result.equals("0")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cProgressDialog.dismiss();
							Toast.makeText(MainActivity.this, "您的帐号在别处登录，请重新登录！", Toast.LENGTH_LONG).show();
						}
					});
				} else if (result.equals("1")) {
					GetUserCosureInfo getUserCosureInfo = new GetUserCosureInfo(LightDBHelper.getUserMail(MainActivity.this), CourseNumber);
					List<UserCourseInfo> UserCourseInfoList = getUserCosureInfo.connect();
					if (UserCourseInfoList!=null) {
						// Only the first element is used. The follow-up work goes through
						// runOnUiThread because dialogs, toasts and startActivity must run on the
						// main thread.
						final UserCourseInfo userCourseInfos = UserCourseInfoList.get(0);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								putIntent(userCourseInfos);
							}
						});
					}else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cProgressDialog.dismiss();
								Toast.makeText(MainActivity.this, "未找到课程，或者已下架！", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
				super.run();
			}else if (i==0) {
				new GetUserCosureInfo(LightDBHelper.getUserMail(MainActivity.this), CourseNumber).connect();
			}
		}
	}

	/**
	 * Fetches the latest version string in the background, then on the main thread offers an
	 * update when that string is greater than the installed versionName.
	 */
	class CheckVersionThread extends Thread {
		String result;
		String version;
		/**
		 * Shadows MainActivity.url: this field holds the update download address, not the course
		 * playback address.
		 */
		String url;
		/**
		 * Created when the thread object is constructed on the UI thread in onCreate, so posted
		 * work runs on the main looper, where dialogs may be built.
		 */
		private Handler handler = new Handler();
		public CheckVersionThread() {
		}

		@Override
		public void run() {

			result = new CheckVersion().connect();
			// 服务器返回格式：版本号;下载地址
			if (result != null && !result.equals("")) {
				// The reply has the form "version;address". For example, "2.1;X" splits into
				// version "2.1" and url "X".
				String[] versionAndUrl = result.split(";");
				version = versionAndUrl[0];
				url = versionAndUrl[1];
			}
			handler.post(new Runnable() {
				@Override
				public void run() {

					String versionName = null;
					try {
						versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					if (version != null) {
						// Versions are compared as strings with String.compareTo. For example,
						// "2.1" against an installed "2.0" gives a positive result and shows the
						// dialog; a null version skips the check.
						if (version.compareTo(versionName) > 0) {
							final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
							alertDialog.setTitle(getString(R.string.version_release));
							alertDialog.setButton(getString(R.string.update_now),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											// Update flow: a NotifyHandler receives START, then
											// handler.DownloadThread is started with url while a
											// NotifyThread runs against the same handler.
											NotifyHandler lNotifyHandler = new NotifyHandler(
													MainActivity.this);
											FileHelper.sendMsg(NotifyHandler.START, lNotifyHandler);
											cc.jalnotra.jy365.handler.DownloadThread lDownloadThread = new cc.jalnotra.jy365.handler.DownloadThread(
													MainActivity.this, lNotifyHandler,
													url);
											lDownloadThread.start();
											NotifyThread lNotifyThread = new NotifyThread(
													MainActivity.this, lNotifyHandler);
											lNotifyThread.start();
											alertDialog.cancel();

										}
									});
							alertDialog.setButton2(getString(R.string.remind_me_later),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											alertDialog.cancel();
										}
									});
							alertDialog.show();
						}
					}
				}
			});
		}
	}

	/**
	 * Sends status "0" with the account mail and the value from LightDBHelper.getImei. It finishes
	 * the activity only when the server answers "1"; any other reply leaves the screen open, with
	 * the dialog already dismissed.
	 */
	class updateLoginThread extends Thread {
		@Override
		public void run() {
			UpdateLoginStatus update = new UpdateLoginStatus(
					LightDBHelper.getUserMail(MainActivity.this), "0",
					LightDBHelper.getImei(MainActivity.this));
			String result = update.connect();
			if (result.equals("1")) {
				finish();

			}
			super.run();
		}
	}


	/**
	 * Only stored here; no go…Tab method creates or clears this fragment.
	 */
	public ExamManageFragment getmExamManageFragment() {
		return mExamManageFragment;
	}

	public void setmExamManageFragment(ExamManageFragment mExamManageFragment) {
		this.mExamManageFragment = mExamManageFragment;
	}


	public LinearLayout getBottomlayout() {
		return bottomlayout;
	}

	public void setBottomlayout(LinearLayout bottomlayout) {
		this.bottomlayout = bottomlayout;
	}


}
