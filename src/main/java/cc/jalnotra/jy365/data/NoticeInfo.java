/*
 * Package-private fields with no accessors; only code in this package reads them.
 */
package cc.jalnotra.jy365.data;

/**
 * One notice of the notice list. Field names are the server's JSON keys.
 */
public class NoticeInfo {

	String NoticeTitle;
	String NoticeDate;
	String NoticeContent;
}
