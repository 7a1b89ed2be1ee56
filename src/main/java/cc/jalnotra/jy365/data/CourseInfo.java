/*
 * Holds one course's fields, read-only, all as strings.
 */
package cc.jalnotra.jy365.data;

/**
 * One course of a course list. Field names are the server's JSON keys.
 */
public class CourseInfo {

	/**
	 * The course number is the key for the user's record and for download progress.
	 */
	String Course_Number;
	String Course_Name;
	String Teachername;
	String Course_Credit;
	String DOWNLOAD_URL;

	public String getCourse_Number() {
		return Course_Number;
	}

	public String getCourse_Name() {
		return Course_Name;
	}

	public String getTeachername() {
		return Teachername;
	}

	public String getCourse_Credit() {
		return Course_Credit;
	}

	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}
}
