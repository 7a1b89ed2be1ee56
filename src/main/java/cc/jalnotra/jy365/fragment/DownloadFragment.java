/*
 * Builds two lists once the activity exists. One holds the saved videos from FindFile, shown by
 * name and played from their path in VideoPlayerActivity. The other holds the downloads in
 * progress and uses MainActivity's shared adapter, so progress updates made there show here. The
 * activity must be the MainActivity.
 */
package cc.jalnotra.jy365.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.xj.R;

import java.util.HashMap;
import java.util.List;

/**
 * The course videos saved on the device, each played from its file, and those downloading.
 */
public class DownloadFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.downloadfragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The list views are looked up through the activity, which is why this runs here and not
		// in onCreateView.
		super.onActivityCreated(savedInstanceState);
		// Each map holds a "name" (the file name) and a "path".
		final List<HashMap<String, String>> saved = new FindFile().getMp4PathFromSD();
		ListView savedListView = (ListView) getActivity().findViewById(R.id.saved_listview);
		savedListView.setAdapter(new SimpleAdapter(getActivity(), saved,
				android.R.layout.simple_list_item_1, new String[] { "name" },
				new int[] { android.R.id.text1 }));
		savedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String name = saved.get(arg2).get("name");
				Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
				// The file path plays from the device with no network.
				intent.putExtra("url", saved.get(arg2).get("path"));
				// The course id is the file name without ".mp4", so "1234.mp4" gives "1234". Every
				// saved name must end in ".mp4" for this cut to be right.
				intent.putExtra("course_id", name.substring(0, name.length() - ".mp4".length()));
				startActivity(intent);
			}
		});
		((ListView) getActivity().findViewById(R.id.downloading_listview))
				.setAdapter(((MainActivity) getActivity()).getCourseDownloadAdapter());
	}
}
