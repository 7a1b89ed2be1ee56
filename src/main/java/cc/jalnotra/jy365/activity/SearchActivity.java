/*
 * Runs a logged-in keyword search for courses and opens the chosen course in MainActivity.
 * initData wires the list and the buttons. A search click starts GetCourseInfoListThread, which
 * fetches one page of results in the background and then posts back to the main thread to refill
 * mCourseInfoList and refresh the adapter. Tapping a result starts getCourseInfoThreads. It looks
 * up the user's record for that course number, passes the first record and the search text in an
 * Intent, and finishes this screen. Both workers share this activity's lists and the content
 * field.
 */
package cc.jalnotra.jy365.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.ArticleInfoAdapter;
import cc.jalnotra.jy365.adapter.CourseAdapter;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.SearchCourseInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	private ListView courseLV;
	private ListView articleLV;

	private CourseAdapter mCourseAdapter;
	private List<CourseInfo> mCourseInfoList;

	private ArticleInfoAdapter mArticleInfoAdapter;
	private List<ArticleInfo> mArticleInfoList1;
	private ImageView backIV;
	private EditText searchContentET;
	private Button courseBtn, articleBtn, searchBtn;

	private Context context;
	private UserAllInfoApplication userAllInfoApplication;
	private String searchName;
    /**
     * Text of the most recent search submitted from the course tab, later passed to MainActivity
     * under the sreachname extra.
     */
    private String content;
	private ProgressDialog progressDialog;
    /**
     * Chooses which branch the search click takes; the course button sets it to true.
     */
    private boolean isCourse=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlayout);

		userAllInfoApplication = (UserAllInfoApplication) getApplication();
		this.initData();
	}

	/**
	 * Filled on the worker thread of getCourseInfoThreads and read in the callback it posts to the
	 * main thread.
	 */
	List<UserCourseInfo> UserCourseInfoList = new ArrayList<UserCourseInfo>();

	class getCourseInfoThreads extends Thread {
		/**
		 * Handler() binds to the Looper of the thread that constructs this object. Instances are
		 * created in the item click, so the post below runs on the UI thread.
		 */
		private Handler handler = new Handler();
		private String courseNumber;

		public getCourseInfoThreads(String courseNumber) {
			this.courseNumber = courseNumber;
		}

		@Override
		public void run() {
			System.out.println("courseNumber:" + courseNumber);
			List<UserCourseInfo> userCourseInfos = new GetUserCosureInfo(
					LightDBHelper.getUserMail(SearchActivity.this),
					courseNumber).connect();
			// An empty or null reply leaves the earlier contents in place, and the posted check
			// then reads whatever is still stored.
			if (userCourseInfos != null && userCourseInfos.size() > 0) {
				UserCourseInfoList.clear();
				UserCourseInfoList.addAll(userCourseInfos);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {

					if (UserCourseInfoList != null
							&& UserCourseInfoList.size() > 0) {
						Intent intent = new Intent(SearchActivity.this,
								MainActivity.class);
						Bundle bundle = new Bundle();
						// Only the first record is forwarded, as a Serializable extra; finishing
						// afterwards removes the search screen from the back stack.
						bundle.putSerializable("search",
								UserCourseInfoList.get(0));
						intent.putExtras(bundle);
						intent.putExtra("sreachname", content);
						startActivity(intent);
						SearchActivity.this.finish();
					}
				}
			});
		}

	}

	@Override
	public void initData() {
		mCourseInfoList = new ArrayList<CourseInfo>();
		mCourseAdapter = new CourseAdapter(mCourseInfoList, this);
		courseLV = (ListView) findViewById(R.id.search_courseLV);
		courseLV.setAdapter(mCourseAdapter);
		courseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// A status above zero is treated as online; otherwise a toast is shown and nothing
				// is fetched.
				if (NetworkStatus.getNetWorkStatus(SearchActivity.this) > 0) {
					if (userAllInfoApplication.globalUserId != null
							&& !userAllInfoApplication.globalUserId
									.equals("")) {

						// pos indexes the same list the adapter renders, so the course number
						// matches the tapped row.
						new getCourseInfoThreads(mCourseInfoList.get(pos)
								.getCourse_Number()).start();
					} else {
						// 如果未登录 跳转到登陆界面
						startActivity(new Intent(SearchActivity.this,
								LoginActivity.class));
					}
				} else {
					// 无网络
					Toast.makeText(SearchActivity.this,
							getString(R.string.no_network), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		backIV = (ImageView) findViewById(R.id.pcBackIv);
		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchContentET = (EditText) findViewById(R.id.search_et);

		courseBtn = (Button) findViewById(R.id.search_course);
		courseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isCourse=true;
				// Both buttons are cleared before the course button is selected, so exactly one
				// appears selected, like a tab.
				courseBtn.setSelected(false);
				articleBtn.setSelected(false);
				courseBtn.setSelected(true);
				courseLV.setVisibility(View.VISIBLE);
				// the article list is never bound to a view here
				if (articleLV != null) {
					articleLV.setVisibility(View.GONE);
				}
			}
		});

		articleBtn = (Button) findViewById(R.id.search_article);
		searchBtn = (Button) findViewById(R.id.search_startSearchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (userAllInfoApplication.globalUserId == null
						|| userAllInfoApplication.globalUserId
								.equals("")) {
					// 如果未登录 跳转到登陆界面
					startActivity(new Intent(SearchActivity.this,
							LoginActivity.class));
					SearchActivity.this.finish();
				} else {
					if (isCourse){
						// getText().toString() does not return null, so the empty-string test is
						// the check that matters here.
						content = searchContentET.getText().toString();
						if (content==null||content.equals("")){
							Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
						}else{
								// Without a stored user mail no request or dialog starts, but the
								// list is still made visible below.
								if (LightDBHelper.getUserMail(SearchActivity.this) != null) {
									// The arguments give an empty title, an indeterminate spinner
									// and cancelable set to false. The next line still lets a tap
									// outside close it; the worker's callback dismisses it
									// otherwise.
									progressDialog = ProgressDialog.show(SearchActivity.this, "", "Loading...", true, false);
									progressDialog.setCanceledOnTouchOutside(true);
									// Arguments follow the constructor order: 30 results per page,
									// page 1, and the typed keyword.
									new GetCourseInfoListThread(30, 1, content).start();
								}
							courseLV.setVisibility(View.VISIBLE);
						}
					}else if (!isCourse){

					}
				}

			}
		});

		// Sets the initial selected state before any click: course selected, article not.
		courseBtn.setSelected(false);
		articleBtn.setSelected(false);
		courseBtn.setSelected(true);
		Log.i("type",""+getIntent().getStringExtra("type"));
		// The null check comes first so equals is not called on a missing extra; only the value
		// article triggers the simulated tap.
		if(getIntent().getStringExtra("type")!=null&&getIntent().getStringExtra("type").equals("article")){
			Log.i("--->","get in from articleActivity");
			articleBtn.performClick();
		}

	}

	class GetCourseInfoListThread extends Thread {
		private int PageCount;
		private int Page;
		private String Keyword;
		/**
		 * Created while the thread object is built on the UI thread, so the Runnable below updates
		 * views on that thread.
		 */
		private Handler handler = new Handler();

		public GetCourseInfoListThread(int PageCount, int Page, String Keyword) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
		}

		@Override
		public void run() {
			List<CourseInfo> lCourseInfoList = new SearchCourseInfoList(
					PageCount, Page,
					LightDBHelper.getUserMail(SearchActivity.this), Keyword)
					.connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A failed or empty search keeps the previous results on screen; the list is
					// replaced only when something came back.
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.clear();
						mCourseInfoList.addAll(lCourseInfoList);
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// Runs even when nothing changed, after the dialog from the search click is
					// dismissed.
					mCourseAdapter.notifyDataSetChanged();
				}
			});
		}
	}

}
