/*
 * Lists the user's exams by name and opens ExamTimuActivity for the exam tapped. onActivityCreated
 * sets up an empty adapter and, only when a network is connected, starts GetExamInfoListThread.
 * That thread fetches the list away from the main thread and posts the result back through its
 * Handler. The posted runnable appends each exam to mExamInfoList and its name to the adapter in
 * the same order. Offline, a toast is shown and the list stays empty, with no retry.
 */
package cc.jalnotra.jy365.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.ExamTimuActivity;
import cc.jalnotra.jy365.appinterface.GetExamInfoList;
import cc.jalnotra.jy365.data.ExamInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's exams; a tapped exam opens.
 */
public class ExamFragment extends Fragment {

	/**
	 * Kept parallel to mExamAdapter: row i shows the name of element i, because both are appended
	 * together in one main-thread runnable.
	 */
	private List<ExamInfo> mExamInfoList;
	private ArrayAdapter<String> mExamAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.examfragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView mExamListView = (ListView) getActivity().findViewById(R.id.exam_listview);
		mExamInfoList = new ArrayList<ExamInfo>();
		mExamAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1);
		mExamListView.setAdapter(mExamAdapter);
		mExamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), ExamTimuActivity.class);
				// arg2 is the tapped row's position, which is also the exam's index in
				// mExamInfoList. ExamTimuActivity is started with the keys "ExamID" and
				// "Time_Limit", the same keys the tests pass.
				intent.putExtra("ExamID", mExamInfoList.get(arg2).getExamID());
				intent.putExtra("Time_Limit", mExamInfoList.get(arg2).getTime_Limit());
				startActivity(intent);
			}
		});
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			new GetExamInfoListThread(LightDBHelper.getUserMail(getActivity())).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	class GetExamInfoListThread extends Thread {
		/**
		 * Created by the field initializer while onActivityCreated builds the thread on the main
		 * thread, so posts from run() land on the main thread, where the adapter may be changed.
		 */
		private Handler handler = new Handler();
		private String userid;
		private List<ExamInfo> lExamInfoList;

		public GetExamInfoListThread(String userid) {
			this.userid = userid;
		}

		@Override
		public void run() {
			// Blocks this worker thread until the server answers. A null result adds no rows.
			lExamInfoList = new GetExamInfoList(100, 1, userid).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lExamInfoList != null) {
						mExamInfoList.addAll(lExamInfoList);
						for (ExamInfo exam : lExamInfoList) {
							mExamAdapter.add(exam.getExamName());
						}
					}
				}
			});
		}
	}
}
