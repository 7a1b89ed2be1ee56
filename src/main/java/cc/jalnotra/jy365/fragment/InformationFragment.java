/*
 * Shows a fixed list of three article channels and, after one is chosen, pages through that
 * channel's articles 20 at a time. clickInfoTypeListView resets the paging state, swaps the
 * channel list for the article list, and starts the first page. Scrolling to the bottom then
 * starts the next page. Each loader posts back through a Handler made on the UI thread, and its
 * result is applied only if that thread is still loadThread, so choosing a new channel drops late
 * pages from the old one.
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

import cc.jalnotra.jy365.adapter.ArticleChannelInfoAdapter2;
import cc.jalnotra.jy365.adapter.ArticleInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetArticleChannelInfoList;
import cc.jalnotra.jy365.appinterface.GetArticleInfoList;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

//新闻fragment
public class InformationFragment extends Fragment {
	private RelativeLayout mTitleLayout;
	private Button mInfobackBt;
	private ListView mInfoTypeListView,mArticleInfoListView;
	private List<ChannelInfo> mInfoTypeList;
	private ArticleChannelInfoAdapter2 mInfoTypeAdapter;
	private List<ArticleInfo> mArticleInfoList;
	private ArticleInfoAdapter mArticleInfoAdapter;
	private TextView mTitle_Tv1;
	private int currentPage = 0;// 当前页
	/**
	 * nodata becomes true once a page returns fewer than 20 articles, or none. It stops further
	 * scroll loads until clickInfoTypeListView resets it.
	 */
	private boolean isAdding,nodata;// 是否正在加载更多
	private ChannelInfo mChannelInfo = null;
	private Thread loadThread;// 最新的加载线程，旧线程的结果丢弃

	private void initdata() {
		mInfobackBt=(Button)getActivity().findViewById(R.id.infobackhomne_bt);
		mInfoTypeListView=(ListView)getActivity().findViewById(R.id.infotype_listview);
		mArticleInfoListView=(ListView)getActivity().findViewById(R.id.infodetail_listview);
		mTitle_Tv1=(TextView)getActivity().findViewById(R.id.title_tv1);
		mTitleLayout=(RelativeLayout)getActivity().findViewById(R.id.titlelayout);
		
		mInfoTypeList=new ArrayList<ChannelInfo>();
		mInfoTypeAdapter=new ArticleChannelInfoAdapter2(mInfoTypeList, getActivity());
		// The ids given here are passed as they stand; article loads send only the channel name.
		mInfoTypeList.add(new ChannelInfo(8, "通知公告"));
		mInfoTypeList.add(new ChannelInfo(0, "政策文件"));
		mInfoTypeList.add(new ChannelInfo(0, "新闻动态"));
		mInfoTypeListView.setAdapter(mInfoTypeAdapter);
		mInfoTypeListView.setCacheColorHint(Color.TRANSPARENT);
		mArticleInfoList=new ArrayList<ArticleInfo>();
		mArticleInfoAdapter=new ArticleInfoAdapter(mArticleInfoList, getActivity());
		mArticleInfoListView.setAdapter(mArticleInfoAdapter);
		mArticleInfoListView.setCacheColorHint(Color.TRANSPARENT);
		
		mInfobackBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only visibility changes here. mChannelInfo, currentPage and the loaded articles
				// keep their values until the next channel is chosen.
				mInfoTypeListView.setVisibility(View.VISIBLE);
				mArticleInfoListView.setVisibility(View.GONE);
				mTitleLayout.setVisibility(View.GONE);
				mInfobackBt.setVisibility(View.GONE);
			}
		});
		mArticleInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. Example: first 10, visible 10, total 20
				// gives 10 + 10 == 20. firstVisibleItem > 0 keeps an unscrolled list from
				// triggering, and isAdding and nodata stop repeated or useless requests.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& firstVisibleItem > 0 && visibleItemCount > 0
						&& totalItemCount > 0 && !isAdding && !nodata) {

					currentPage++;
					// 加载新数据
					if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
						// 线程加载更多
						loadThread = new AddGetArticleInfoListThread(20,
								currentPage, mChannelInfo.getChannel_name());
						loadThread.start();
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.no_network),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * position indexes mInfoTypeList. isAdding is cleared because a pending page from the old
	 * channel will be dropped and so will never clear it. The list is emptied and notified before
	 * the page-0 load, so the old rows vanish at once.
	 */
	public void clickInfoTypeListView(int position){
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			currentPage = 0;
			isAdding = false;
			nodata=false;
			mInfoTypeListView.setVisibility(View.GONE);
			mArticleInfoListView.setVisibility(View.VISIBLE);
			mInfobackBt.setVisibility(View.VISIBLE);
			mChannelInfo = mInfoTypeList.get(position);
			mTitle_Tv1.setText(mChannelInfo.getChannel_name());
			mTitleLayout.setVisibility(View.VISIBLE);
			mArticleInfoList.clear();
			mArticleInfoAdapter.notifyDataSetChanged();
			loadThread = new GetArticleInfoListThread(20, currentPage,
					mChannelInfo.getChannel_name());
			loadThread.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.informationfragment, container, false);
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
	
	/**
	 * Loads one further page and appends it. A page shorter than 20, or an empty or null one,
	 * marks the channel finished. isAdding is set on construction and cleared only when this
	 * thread's own result is applied.
	 */
	class AddGetArticleInfoListThread extends Thread {

		private Handler handler = new Handler();
		private int PageCount;
		private int Page;
		private String ChannelName;

		public AddGetArticleInfoListThread(int PageCount, int Page,
				String ChannelName) {
			super();
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
			isAdding = true;
		}

		@Override
		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page, ChannelName).connect();
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (loadThread != AddGetArticleInfoListThread.this) {
						return;
					}
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						mArticleInfoList.addAll(lArticleInfoList);
						// Example: a full page of 20 keeps paging open, while a page of 13 sets
						// nodata, so no further scroll load starts.
						if(lArticleInfoList.size()<20){
							nodata=true;
						}
					}else{
						nodata=true;
					}
					isAdding = false;
					if (mArticleInfoList != null
							&& mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * Loads the first page of a channel; unlike the paging thread it changes neither isAdding nor
	 * nodata.
	 */
	class GetArticleInfoListThread extends Thread {

		private Handler handler = new Handler();
		private int PageCount;
		private int Page;
		private String ChannelName;

		public GetArticleInfoListThread(int PageCount, int Page,
				String ChannelName) {
			super();
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
		}

		@Override
		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page, ChannelName).connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					if (loadThread != GetArticleInfoListThread.this) {
						return;
					}
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						mArticleInfoList.addAll(lArticleInfoList);
					}
					if (mArticleInfoList != null
							&& mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Replaces the channel list with the server's list when that list is non-empty, then notifies
	 * the adapter on the UI thread.
	 */
	class GetArticleChannelInfoListThread extends Thread {

		private Handler handler = new Handler();

		public GetArticleChannelInfoListThread() {
		}

		@Override
		public void run() {
			List<ChannelInfo> lChannelList = new GetArticleChannelInfoList()
					.connect();
			if (lChannelList != null && lChannelList.size() > 0) {
				mInfoTypeList.clear();
				mInfoTypeList.addAll(lChannelList);
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (mInfoTypeList != null && mInfoTypeList.size() > 0) {
						mInfoTypeAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
}
