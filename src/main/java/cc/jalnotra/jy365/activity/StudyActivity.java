/*
 * Shows a paged list of study items in three tabs, keyed by the type ids "1", "2" and "3", and
 * takes the starting tab from the launching intent's "type" extra. Each tab load runs
 * GetStudyInfoListThread off the UI thread. That thread fetches page 0 once per tab into the tab's
 * own cache list, then on the UI thread copies that cache into the adapter's shared list.
 * Scrolling to the bottom starts AddGetStudyInfoListThread for the next page, which appends to the
 * shared list. The fields currentTypeId, currentPage, isAdding and nodata link these threads to
 * the tabs, and are touched only on the UI thread: in UI callbacks, thread constructors and posted
 * runnables.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.adapter.StudyAdapter;
import cc.jalnotra.jy365.appinterface.GetStudyInfoList;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends Activity {
    private String currentTypeId;
    /**
     * Zero-based page of the current tab that was last asked for; each tab switch resets it to 0,
     * and each bottom-scroll load steps it by one.
     */
    private int currentPage = 0;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing the same object.
     */
    private List<StudyInfo> list;
    private ListView listView1;
    private StudyAdapter studyAdapter;
    private Button button_video, button_image, button_history, button_study_back;
    /**
     * True from the construction of a page-load thread until its result is posted back; it blocks
     * a second page load meanwhile.
     */
    private boolean isAdding;
    /**
     * Set once a page comes back empty or with fewer than 50 items, which ends bottom-scroll
     * paging; building a tab-load thread clears it.
     */
    private boolean nodata;
    /**
     * Per-tab caches of page 0, filled only while empty, so a tab that returned items is not
     * fetched again.
     */
    private List<StudyInfo> listVideo, listImage, listHistory;
    private ProgressDialog pDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_list);
        pDialog = new ProgressDialog(this);
        pDialog.setTitle("系统提示");
        pDialog.setMessage("正在加载中,请稍等...");
        listVideo = new ArrayList<StudyInfo>();
        listImage = new ArrayList<StudyInfo>();
        listHistory = new ArrayList<StudyInfo>();
        listView1 = (ListView) findViewById(R.id.listview_study);
        button_image = (Button) findViewById(R.id.button_image);
        button_video = (Button) findViewById(R.id.button_video);
        button_history = (Button) findViewById(R.id.button_history);
        button_study_back = (Button) findViewById(R.id.button_study_back);
        button_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_video.setBackgroundResource(R.color.tab_normal);
                button_image.setBackgroundResource(R.color.tab_selected);
                button_history.setBackgroundResource(R.color.tab_normal);
                // The thread starts before currentTypeId changes, but its result is applied in a
                // runnable posted to this UI thread. That runnable cannot run until this click
                // handler returns, so it sees the new tab id.
                new GetStudyInfoListThread("每日一学", 0, "1").start();
                currentTypeId = "1";
                currentPage = 0;
            }
        });
        button_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_video.setBackgroundResource(R.color.tab_selected);
                button_image.setBackgroundResource(R.color.tab_normal);
                button_history.setBackgroundResource(R.color.tab_normal);
                new GetStudyInfoListThread("每日一学", 0, "2").start();
                currentTypeId = "2";
                currentPage = 0;
            }
        });
        button_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_video.setBackgroundResource(R.color.tab_normal);
                button_image.setBackgroundResource(R.color.tab_normal);
                button_history.setBackgroundResource(R.color.tab_selected);
                new GetStudyInfoListThread("每日一学", 0, "3").start();
                currentTypeId = "3";
                currentPage = 0;
            }
        });
        button_study_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = new ArrayList<StudyInfo>();
        studyAdapter = new StudyAdapter(list, StudyActivity.this);
        listView1.setAdapter(studyAdapter);
        String typeId = getIntent().getStringExtra("type");
        currentTypeId = typeId;
        // Any id other than "3" or "2" highlights the image tab. typeId must not be null, because
        // equals is called on it, so the intent needs a "type" extra.
        if (typeId.equals("3")) {
            button_history.setBackgroundResource(R.color.tab_selected);
        } else if (typeId.equals("2")) {
            button_video.setBackgroundResource(R.color.tab_selected);
        } else {
            button_image.setBackgroundResource(R.color.tab_selected);
        }
        studyAdapter.setFromType("info");
        new GetStudyInfoListThread("每日一学", 0, typeId).start();
        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //滚动到最后一行时加载下一页
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // The firstVisibleItem > 0 test keeps the empty list, or a list that fits on
                    // one screen, from paging.
                    if (firstVisibleItem > 0 && visibleItemCount > 0 && totalItemCount > 0) {
                        if (isAdding || nodata) {
                            return;
                        }
                        // The page is stepped before the thread is built, so the thread carries
                        // the new number; its posted result is kept only if currentPage still
                        // equals it.
                        currentPage++;
                        if (NetworkStatus.getNetWorkStatus(StudyActivity.this) > 0) {
                            new AddGetStudyInfoListThread("每日一学", currentPage, currentTypeId).start();
                            System.out.println("listviewstr=" + currentTypeId);
                        } else {
                            currentPage--; // no page was asked for
                            Toast.makeText(StudyActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    class GetStudyInfoListThread extends Thread {
        /**
         * Created in the constructor, which runs on the UI thread, so this Handler posts to the
         * main looper.
         */
        private Handler handler = new Handler();
        private String ChannelName;
        private int PageCount;
        private int Page;
        private String Typeid;

        public GetStudyInfoListThread(String channelname, int Page, String typeId) {
            this.ChannelName = channelname;
            // 50 items per page; AddGetStudyInfoListThread treats a page shorter than this as the
            // last one.
            this.PageCount = 50;
            this.Page = Page;
            this.Typeid = typeId;
            // A new tab load allows paging again.
            nodata = false;
        }

        public void run() {
            // With no network the toast is shown, but the load below still goes on.
            if (NetworkStatus.getNetWorkStatus(StudyActivity.this) < 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StudyActivity.this, "请链接网络！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pDialog.show();
                }
            });
            // Only page 0 reaches the caches here: the tab buttons and onCreate always pass 0, and
            // a tab whose cache has items skips the fetch.
            final List<StudyInfo> tabList;
            if (Typeid.equals("3")) {
                if (listHistory.size() == 0) {
                    listHistory.addAll(new GetStudyInfoList(ChannelName, PageCount, Page, Typeid).connect());
                }
                tabList = listHistory;
            } else if (Typeid.equals("2")) {
                if (listVideo.size() == 0) {
                    listVideo.addAll(new GetStudyInfoList(ChannelName, PageCount, Page, Typeid).connect());
                }
                tabList = listVideo;
            } else {
                if (listImage.size() == 0) {
                    listImage.addAll(new GetStudyInfoList(ChannelName, PageCount, Page, Typeid).connect());
                }
                tabList = listImage;
            }


            // The list is replaced here, on the UI thread, and only for the tab still chosen. An
            // empty result also shows a toast. The dialog is closed either way.
            handler.post(new Runnable() {
                public void run() {
                    if (Typeid.equals(currentTypeId)) {
                        list.clear();
                        studyAdapter.setTypeId(Typeid);
                        // The shared list takes the cache's elements, so pages appended to it
                        // later do not grow the cache.
                        list.addAll(tabList);
                    }
                    if (list == null || list.size() == 0) {
                        Toast.makeText(StudyActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
                    }
                    studyAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                }
            });
        }
    }

    class AddGetStudyInfoListThread extends Thread {
        /**
         * Built on the UI thread like the tab loader's Handler, so its posts run there too.
         */
        private Handler handler = new Handler();
        private String ChannelName;
        private int PageCount;
        private int Page;
        private String Typeid;

        public AddGetStudyInfoListThread(String channelname, int Page, String typeId) {
            this.ChannelName = channelname;
            this.PageCount = 50;
            this.Page = Page;
            this.Typeid = typeId;
            isAdding = true;
        }

        public void run() {

            // The fetch runs on this background thread; the result is touched only inside the
            // posted runnable.
            final List<StudyInfo> tempList = new GetStudyInfoList(ChannelName, PageCount, Page, Typeid).connect();
            handler.post(new Runnable() {
                public void run() {
                    // Cleared before the page check, so a discarded stale page still frees paging.
                    isAdding = false;
                    // A tab load since then set currentPage back to 0: this page is not the list's.
                    if (Page != currentPage) {
                        return;
                    }
                    if (tempList != null && tempList.size() > 0) {
                        list.addAll(tempList);
                        // Example: a page of 30 items is appended and, being under 50, marks the
                        // end; a full page of 50 leaves paging open.
                        if (tempList.size() < 50) {
                            nodata = true;
                        }
                    } else {
                        nodata = true;
                    }
                    // A toast appears only when the shared list is empty; otherwise the adapter is
                    // told about the appended rows.
                    if (list != null && list.size() > 0) {
                        studyAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(StudyActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
