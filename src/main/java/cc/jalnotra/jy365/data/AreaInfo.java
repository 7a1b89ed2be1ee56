/*
 * A serializable user-group record: a name plus the ints USER_GROUP_ID and PER_USER_GROUP, each
 * with a plain getter and setter; UserAllInfoApplication keeps a list of them.
 */
package cc.jalnotra.jy365.data;

import java.io.Serializable;

public class AreaInfo implements Serializable {
	
	String USER_GROUP_NAME;
	int PER_USER_GROUP;
	int USER_GROUP_ID;
	public String getUSER_GROUP_NAME() {
		return USER_GROUP_NAME;
	}
	public void setUSER_GROUP_NAME(String uSER_GROUP_NAME) {
		USER_GROUP_NAME = uSER_GROUP_NAME;
	}
	public int getPER_USER_GROUP() {
		return PER_USER_GROUP;
	}
	public void setPER_USER_GROUP(int pER_USER_GROUP) {
		PER_USER_GROUP = pER_USER_GROUP;
	}
	public int getUSER_GROUP_ID() {
		return USER_GROUP_ID;
	}
	public void setUSER_GROUP_ID(int uSER_GROUP_ID) {
		USER_GROUP_ID = uSER_GROUP_ID;
	}

}
