/*
 * Declares an empty public class with no fields or methods.
 */
package cc.jalnotra.jy365.activity;

public class UnitsOptions {
}
