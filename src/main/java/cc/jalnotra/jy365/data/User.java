/*
 * A plain holder that UserDao fills from one row of the user table.
 */
package cc.jalnotra.jy365.data;

/**
 * A user saved on the device at an online login, so that the next login can be checked offline.
 * A user that is not saved has a null password.
 */
public class User {

	private String userid;
	/**
	 * Null when UserDao finds no row, which marks the user as not saved.
	 */
	private String password;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
