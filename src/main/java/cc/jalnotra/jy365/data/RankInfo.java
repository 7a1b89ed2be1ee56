/*
 * Package-private fields with no accessors; only code in this package reads them.
 */
package cc.jalnotra.jy365.data;

/**
 * One row of a credit ranking. Field names are the server's JSON keys.
 */
public class RankInfo {

	String Rank;
	String Username;
	String Usergroup;
	String TotalCredit;
}
