/*
 * Checked exception carrying a message; it inherits the IBelvafenIOException message constants.
 */
package it.belvafen.jfc.io;

public class BelvafenIOException extends Exception implements IBelvafenIOException{

	public BelvafenIOException(String exceptionMessage) {
		super (exceptionMessage);
	}
}
