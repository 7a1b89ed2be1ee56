/*
 * Holds one question and its options; score and solution stay strings for the caller to read.
 */
package cc.jalnotra.jy365.data;

import java.util.List;

/**
 * One exam question. ThemeType 0 is true/false, 1 single choice, 2 multiple choice; ThemeSolution
 * holds the letters of the right options, ThemeScore what a right answer is worth. Field names are
 * the server's JSON keys.
 */
public class ThemeString {

	int ThemeType;
	String ThemeTitle;
	/**
	 * The letters here are compared with each option's ThemeItemFlag; a multiple-choice answer can
	 * hold more than one.
	 */
	String ThemeSolution;
	String ThemeScore;
	/**
	 * The options in order, each with its letter and text.
	 */
	List<ItemStrings> ItemString;

	public int getThemeType() {
		return ThemeType;
	}

	public String getThemeTitle() {
		return ThemeTitle;
	}

	public String getThemeSolution() {
		return ThemeSolution;
	}

	public String getThemeScore() {
		return ThemeScore;
	}

	public List<ItemStrings> getItemString() {
		return ItemString;
	}
}
