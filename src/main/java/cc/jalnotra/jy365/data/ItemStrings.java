/*
 * Holds one option; its flag is the letter matched against ThemeString's solution.
 */
package cc.jalnotra.jy365.data;

/**
 * One option of an exam question: its letter and its text. Field names are the server's JSON keys.
 */
public class ItemStrings {

	String ThemeItemFlag;
	String ThemeItemTitle;

	public String getThemeItemFlag() {
		return ThemeItemFlag;
	}

	public String getThemeItemTitle() {
		return ThemeItemTitle;
	}
}
