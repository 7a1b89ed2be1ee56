/*
 * Carries a course with the user's progress and position. It is Serializable, so it can travel
 * whole as one Intent or Bundle extra. All fields come from the server's JSON and have no setters.
 */
package cc.jalnotra.jy365.data;

import java.io.Serializable;

/**
 * A course together with the user's record of it: progress in percent and the last position in seconds. Field names are the server's JSON keys.
 */
public class UserCourseInfo implements Serializable {

	/**
	 * A fixed id lets a serialized form be read back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	String CourseNumber;
	String ChannelID;
	String CourseName;
	int CourseType;
	String Teachername;
	String CourseCredit;
	String Duration;
	/**
	 * A decimal percent as text, which MyCourseAdapter rounds for the bar.
	 */
	String CurrentProgress;
	/**
	 * Seconds as text, the same unit that VideoPlayerActivity's "LastLocation" extra takes.
	 */
	String LastLocation;
	String DOWNLOAD_URL;
	String DOWNLOAD_URL_LOW;
	String DESCRIPTION;

	public String getCourseNumber() {
		return CourseNumber;
	}

	public String getChannelID() {
		return ChannelID;
	}

	public String getCourseName() {
		return CourseName;
	}

	public int getCourseType() {
		return CourseType;
	}

	public String getTeachername() {
		return Teachername;
	}

	public String getCourseCredit() {
		return CourseCredit;
	}

	public String getDuration() {
		return Duration;
	}

	public String getCurrentProgress() {
		return CurrentProgress;
	}

	public String getLastLocation() {
		return LastLocation;
	}

	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}

	public String getDOWNLOAD_URL_LOW() {
		return DOWNLOAD_URL_LOW;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
}
