/*
 * Shows the signed-in user's name, unit, courses learned and credits in one text view. When a
 * network is connected, onActivityCreated starts GetProfileThread. That thread fetches the profile
 * with the stored mail and password, then posts the text update to the main thread through a
 * Handler it created there. When offline, or when the fetch gives null, the text view keeps its
 * layout text.
 */
package cc.jalnotra.jy365.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.GetProfileInfo;
import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

/**
 * The More tab: the signed-in user's profile from the server.
 */
public class MoreFragment extends Fragment {

	/**
	 * Looked up in onActivityCreated and written only from the runnable posted to the main thread.
	 */
	private TextView mProfileTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.morefragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mProfileTv = (TextView) getActivity().findViewById(R.id.profile_tv);
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			new GetProfileThread().start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	class GetProfileThread extends Thread {
		/**
		 * Built while onActivityCreated constructs the thread on the main thread, so its post runs
		 * the text update on that thread.
		 */
		private Handler handler = new Handler();
		private Profile profile;

		@Override
		public void run() {
			// Reads the credentials LightDBHelper stored at login and blocks this worker thread on
			// the request.
			profile = new GetProfileInfo(LightDBHelper.getUserMail(getActivity()),
					LightDBHelper.getUserPassword(getActivity())).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (profile != null) {
						// Joins the five profile values, each after its label, one per line.
						mProfileTv.setText("姓名：" + profile.getUsername() + "\n单位："
								+ profile.getUsergroup() + "\n已学课程：" + profile.getLearncount()
								+ "\n总学分：" + profile.getTotalCredit() + "\n需修学分："
								+ profile.getNeedCredit());
					}
				}
			});
		}
	}
}
