package cc.jalnotra.jy365.activity;

import android.content.Intent;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.xj.R;

import org.robolectric.Robolectric;

/** Logs in as 13800000001 through LoginActivity and reads the user's course records. */
public abstract class CourseTestBase extends AppTestBase {

	protected Intent login() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.mail_et, "13800000001");
		type(activity, R.id.password_et, "123456");
		click(activity, R.id.login_bt);
		return waitForStarted(activity, MainActivity.class);
	}

	/** The user's record of the course, as the server has it (the record the lists open). */
	protected static UserCourseInfo record(String courseNumber) {
		return new GetUserCosureInfo("13800000001", courseNumber).connect().get(0);
	}
}
