/*
 * Gives course tests a login as 13800000001 through the real login screen, and a direct read of
 * that user's course records from the server.
 */
package cc.jalnotra.jy365.activity;

import android.content.Intent;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;

/** Logs in as 13800000001 through LoginActivity and reads the user's course records. */
public abstract class CourseTestBase extends AppTestBase {

	protected Intent login() {
		return loginIntent("13800000001", "123456");
	}

	/** The user's record of the course, as the server has it (the record the lists open). */
	protected static UserCourseInfo record(String courseNumber) {
		// Asks the server directly, outside any screen, and takes the first record returned. It
		// throws when the server has none for the course.
		return new GetUserCosureInfo("13800000001", courseNumber).connect().get(0);
	}
}
