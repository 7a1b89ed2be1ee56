/*
 * Holds one exam's fields as strings; callers parse the numbers, so a Time_Limit of "30" means a
 * 30-minute limit.
 */
package cc.jalnotra.jy365.data;

/**
 * One exam of the user's exam list; Time_Limit is in minutes, 0 for none. Field names are the server's JSON keys.
 */
public class ExamInfo {

	String ExamID;
	String ExamName;
	String ATTEMPT_LIMIT;
	String Lattemptnumber;
	String Credit_hour;
	String Time_Limit;

	public String getExamID() {
		return ExamID;
	}

	public String getExamName() {
		return ExamName;
	}

	public String getATTEMPT_LIMIT() {
		return ATTEMPT_LIMIT;
	}

	public String getLattemptnumber() {
		return Lattemptnumber;
	}

	public String getCredit_hour() {
		return Credit_hour;
	}

	public String getTime_Limit() {
		return Time_Limit;
	}
}
