/*
 * Checked exception; the message constructor also prints the message to standard error.
 */
package it.belvafen.jfc.utility;

public class ConfigurationException extends Exception {
	public ConfigurationException() { }

	public ConfigurationException(String msg) {
		super(msg);
		System.err.println(msg);
	}
}
