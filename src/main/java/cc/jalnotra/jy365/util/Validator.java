/*
 * Checks the form of user input: ID card numbers in their 15- and 18-character forms.
 */
package cc.jalnotra.jy365.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks the form of what a user types in.
 */
public class Validator {

	/**
	 * A resident ID card number: 15 digits, or 17 digits and a check character (a digit or X),
	 * whose birth date is a real date.
	 */
	public static boolean isIDCard(String idCard) {
		String birth;
		if (idCard.matches("\\d{15}")) {
			// The 15-digit form keeps a two-digit year at positions 6–11, so "491231" there
			// becomes 19491231.
			birth = "19" + idCard.substring(6, 12);
		} else if (idCard.matches("\\d{17}[\\dXx]")) {
			birth = idCard.substring(6, 14);
		} else {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19990230 instead of rolling them over into
		// March.
		format.setLenient(false);
		try {
			format.parse(birth);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
