/*
 * Checks Validator.isIDCard: 15 or 18 characters, an X of either case only as the last character,
 * and a real month in the birth date.
 */
package cc.jalnotra.jy365.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {

	@Test
	public void idCardsOf15Or18CharactersWithARealBirthDatePass() {
		assertTrue(Validator.isIDCard("110101850303123"));
		assertTrue(Validator.isIDCard("11010119920202234X"));
		assertTrue(Validator.isIDCard("11010119920202234x"));
		assertFalse(Validator.isIDCard("1101011992020223"));
		// Month 13 fails at both lengths.
		assertFalse(Validator.isIDCard("11010119921302234X"));
		assertFalse(Validator.isIDCard("110101851303123"));
		assertFalse(Validator.isIDCard("1101011992020223X4"));
	}
}
