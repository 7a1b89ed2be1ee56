/*
 * Sets up a VideoView in onCreate, seeks to the saved position and starts it. onPause turns the
 * current position into a PathInfo with state 0 and writes it through PathInfoDao. It then uploads
 * the same object with UploadTimeNode on a background thread and rewrites it with state 2 if the
 * server accepts it. The videoView and courseId fields are set in onCreate and read in onPause, so
 * the lifecycle's order is what makes them ready.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;

/**
 * Plays a course's video (extra "url", a web address or a saved file) from extra "LastLocation"
 * (seconds). When the user leaves, the position reached is the course's time node: it is saved
 * on the device and sent to the server; one the server did not take is sent after the next login.
 */
public class VideoPlayerActivity extends Activity {

	private VideoView videoView;
	private String courseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		// The course id is the key of the saved time node, together with the user.
		courseId = getIntent().getStringExtra("course_id");
		videoView.setVideoPath(getIntent().getStringExtra("url"));
		String lastLocation = getIntent().getStringExtra("LastLocation");
		// A missing or empty extra starts the video from the beginning.
		if (lastLocation != null && !lastLocation.equals("")) {
			// LastLocation is in seconds and seekTo takes milliseconds, so "90" seeks to 90000.
			videoView.seekTo(Integer.parseInt(lastLocation) * 1000);
		}
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Integer division drops the fraction, so 95800 ms is saved as "95"; state 0 marks it as
		// not yet accepted.
		final PathInfo pathInfo = new PathInfo(LightDBHelper.getUserMail(this), courseId,
				String.valueOf(videoView.getCurrentPosition() / 1000), 0);
		final PathInfoDao pathInfoDao = new PathInfoDao(this);
		// The node is written before the upload, so it stays on the device if the upload fails.
		pathInfoDao.add(pathInfo);
		// The network call runs off the main thread, which Android does not allow to do network
		// work.
		new Thread() {
			@Override
			public void run() {
				String result = new UploadTimeNode(pathInfo.getUserId(),
						pathInfo.getCourseId(), pathInfo.getTimeNode()).connect();
				// Only a reply starting with "true," counts as accepted; any other reply leaves
				// the row at state 0.
				if (result.startsWith("true,")) {
					pathInfo.setState(2);
					pathInfoDao.update(pathInfo);
				}
			}
		}.start();
	}
}
