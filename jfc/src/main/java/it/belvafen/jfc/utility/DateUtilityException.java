/*
 * Checked exception; the message constructor also prints the message to standard error.
 */
package it.belvafen.jfc.utility;

public class DateUtilityException extends Exception {
	public DateUtilityException() { }

	public DateUtilityException(String msg) {
		super(msg);
		System.err.println(msg);
	}
}
