/*
 * Plain holder for one user's profile: credit totals and requirements, a result value, learn
 * count, score rank, user name and group, and the UserZW and UserVir values, all stored as Strings
 * with a getter and setter apiece. The fields are package-private, so code in this package can
 * also set them directly.
 */
package cc.jalnotra.jy365.data;

public class Profile
{
	/**
	 * Credit and count values are kept as text, so arithmetic needs parsing first, and
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
	 */
	String TotalCredit;
	String Result;
	String Learncount;
	String ScoreRank;
	String Username;
	String Usergroup;
	String UserZW;
	String NeedCredit;
	String NeedRequiredCredit;
	String RequiredCredit;
	String ElectiveCredit;
	String UserVir;

	public String getUserVir() {
		return UserVir;
	}
	public void setUserVir(String userVir) {
		UserVir = userVir;
	}
	/**
	 * UserAllInfoApplication also keeps totalCredit and needCredit as Strings, so these values can
	 * be copied there without conversion.
	 */
	public String getTotalCredit() {
		return TotalCredit;
	}
	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public String getLearncount() {
		return Learncount;
	}
	public void setLearncount(String learncount) {
		Learncount = learncount;
	}
	public String getScoreRank() {
		return ScoreRank;
	}
	public void setScoreRank(String scoreRank) {
		ScoreRank = scoreRank;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getUsergroup() {
		return Usergroup;
	}
	public void setUsergroup(String usergroup) {
		Usergroup = usergroup;
	}
	public String getUserZW() {
		return UserZW;
	}
	public void setUserZW(String userZW) {
		UserZW = userZW;
	}
	public String getNeedCredit() {
		return NeedCredit;
	}
	public void setNeedCredit(String needCredit) {
		NeedCredit = needCredit;
	}
	public String getNeedRequiredCredit() {
		return NeedRequiredCredit;
	}
	public void setNeedRequiredCredit(String needRequiredCredit) {
		NeedRequiredCredit = needRequiredCredit;
	}
	public String getRequiredCredit() {
		return RequiredCredit;
	}
	public void setRequiredCredit(String requiredCredit) {
		RequiredCredit = requiredCredit;
	}
	public String getElectiveCredit() {
		return ElectiveCredit;
	}
	public void setElectiveCredit(String electiveCredit) {
		ElectiveCredit = electiveCredit;
	}
}
